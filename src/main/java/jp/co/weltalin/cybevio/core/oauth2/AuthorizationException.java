package jp.co.weltalin.cybevio.core.oauth2;

/**
 * An authorization response that carried an error or did not match the request (RFC 6749,
 * 4.1.2.1).
 */
public class AuthorizationException extends Exception {

    private final String error;

    private final String errorDescription;

    public AuthorizationException(String error, String errorDescription) {
        super(error + ": " + errorDescription);
        this.error = error;
        this.errorDescription = errorDescription;
    }

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
