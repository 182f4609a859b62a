/*
 * Carries the HTTP status of a failed API call beside its message, so callers can branch on
 * getStatusCode.
 */
package jp.co.weltalin.cybevio.core.api;

/**
 * APIがエラーのステータスを返した場合の例外.
 */
public class ApiClientException extends Exception {

    private final int statusCode;

    public ApiClientException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
