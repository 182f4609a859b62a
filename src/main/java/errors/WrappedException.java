/*
 * Lets a BaseException travel through IOException signatures. It copies the wrapped exception's
 * message, or null when none is given, and getCause returns the cause already typed as
 * BaseException.
 */
package errors;

import java.io.IOException;

/**
 * BaseExceptionをcauseとしてラップするIOExceptionクラス。
 */
public class WrappedException extends IOException {
    public WrappedException(BaseException exception) {
        super(exception == null ? null : exception.getMessage());
        // The cause is set after super so that the message can be taken from it first; a null
        // argument leaves the cause null.
        initCause(exception);
    }

    @Override
    public BaseException getCause() {
        return (BaseException) super.getCause();
    }
}
