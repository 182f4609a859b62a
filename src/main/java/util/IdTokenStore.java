package util;

import auth.idtoken.IdToken;

/**
 * Reads the claims of an ID token (a JWT) that the token store keeps with an access token.
 */
public class IdTokenStore {

    /** The token's exp claim in seconds; 0 for no token. A malformed token throws as IdToken does. */
    public long parseExpiration(String idToken) {
        if (idToken == null) {
            return 0L;
        }
        return new IdToken(idToken).getExpiration();
    }
}
