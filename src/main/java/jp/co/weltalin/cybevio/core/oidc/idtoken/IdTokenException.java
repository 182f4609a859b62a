/*
 * Carries an error code as the exception message, plus a description that lives only in its field
 * and never appears in getMessage.
 */
package jp.co.weltalin.cybevio.core.oidc.idtoken;

/**
 * IDトークンの解析・検証エラー.
 */
public class IdTokenException extends Exception {

    private final String error;

    private final String errorDescription;

    public IdTokenException(String error, String errorDescription) {
        super(error);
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
