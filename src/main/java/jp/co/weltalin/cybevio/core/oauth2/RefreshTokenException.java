package jp.co.weltalin.cybevio.core.oauth2;

/**
 * A refresh of the access token that failed, with the OAuth error, its description and the
 * error code the login pages use in their URIs.
 */
public class RefreshTokenException extends Exception {

    private final String error;

    private final String errorDescription;

    private final String uriErrorCode;

    public RefreshTokenException(String error, String errorDescription, String uriErrorCode) {
        super(error + ": " + errorDescription);
        this.error = error;
        this.errorDescription = errorDescription;
        this.uriErrorCode = uriErrorCode;
    }

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getUriErrorCode() {
        return uriErrorCode;
    }

    /**
     * True when the refresh token (or the ID token issued with it) can no longer be used, so the
     * user has to log in again: the server's invalid_grant or the SDK's own expired_idToken.
     * Network and response failures are not expiry.
     */
    public boolean isExpired() {
        return "invalid_grant".equals(error) || "expired_idToken".equals(error);
    }
}
