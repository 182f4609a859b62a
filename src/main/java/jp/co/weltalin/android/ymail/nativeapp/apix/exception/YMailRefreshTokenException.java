/*
 * Token exception for refresh failures that also stores an integer error type. The value -14
 * counts as expired, both in the instance check and in the static check on a raw value.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.exception;

import androidx.annotation.Keep;

@Keep
public class YMailRefreshTokenException extends YMailTokenException {
    private static final long serialVersionUID = 1253338636149449024L;

    private int mErrorType;

    public YMailRefreshTokenException(final String error, final String description, final Throwable throwable, final int errorType) {
        super(error, description, throwable);
        mErrorType = errorType;
    }

    public int getErrorType() {
        return mErrorType;
    }

    /**
     * Gives 0 for null or any other throwable type, so callers can pass any caught exception.
     * Since 0 is not -14, isExpired(0) is false.
     */
    public static int getErrorType(final Throwable throwable) {
        if (throwable instanceof YMailRefreshTokenException) {
            return ((YMailRefreshTokenException) throwable).getErrorType();
        }
        return 0;
    }

    public static boolean isExpired(final int errorType) {
        return errorType == -14;
    }

    public boolean expired() {
        return mErrorType == -14;
    }
}
