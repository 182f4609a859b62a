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
     * True when the server refused the refresh token itself (OAuth "invalid_grant") or the ID
     * token has expired, so only a new login helps; network and response errors give false.
     */
    public boolean isTokenInvalid() {
        return "invalid_grant".equals(error) || "expired_idToken".equals(error);
    }
}
