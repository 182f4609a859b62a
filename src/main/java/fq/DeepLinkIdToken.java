package fq;

import auth.idtoken.IdToken;
import jp.co.weltalin.cybevio.core.oidc.idtoken.IdTokenException;

/**
 * The ID token a deep link brings from another app, read like any ID token.
 */
public class DeepLinkIdToken extends IdToken {

    /** A token that is not a readable JWT throws IdTokenException. */
    public DeepLinkIdToken(String deepLinkToken) throws IdTokenException {
        super(deepLinkToken);
    }
}
