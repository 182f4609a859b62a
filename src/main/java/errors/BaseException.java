/*
 * Checked exception type whose three constructors pass a message, a cause or both straight to
 * Exception.
 */
package errors;

public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }

    public BaseException(Throwable exception) {
        super(exception);
    }

    public BaseException(String message, Throwable exception) {
        super(message, exception);
    }
}
