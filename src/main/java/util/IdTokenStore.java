package util;

import auth.idtoken.IdToken;
import jp.co.weltalin.cybevio.core.util.TimeSource;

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

    /** The absolute expiry (seconds) of a token that lives expiresIn seconds from now. */
    public long calculateExpiry(long expiresIn) {
        return TimeSource.now() + expiresIn;
    }

    /** The user id claim, or null when the token cannot be read. */
    public static String getUserId(String idToken) {
        IdToken token = read(idToken);
        return token == null ? null : token.getUserId();
    }

    /** The YID the token was issued for (its alias claim), or null when it cannot be read. */
    public static String getYid(String idToken) {
        IdToken token = read(idToken);
        return token == null ? null : token.getAlias();
    }

    private static IdToken read(String idToken) {
        if (idToken == null) {
            return null;
        }
        try {
            return new IdToken(idToken);
        } catch (Exception e) {
            // IdToken throws IdTokenException for a malformed token without declaring it.
            return null;
        }
    }
}
