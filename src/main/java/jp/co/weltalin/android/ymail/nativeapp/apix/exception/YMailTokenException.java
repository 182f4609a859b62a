/*
 * Checked authentication exception that holds an error string and its description. Both
 * constructors build the message from the two values as "error=%s, mError=%s", and the second also
 * attaches a cause.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.exception;

import androidx.annotation.Keep;

/**
 * 認証エラーが発生したときの例外。
 */
@Keep
public class YMailTokenException extends Exception {
    private static final long serialVersionUID = -6982927540202293246L;

    /**
     * ErrorType
     */
    private String mError;

    /**
     * エラーの説明文。
     */
    private String mDescription;

    /**
     * @param error ErrorType
     * @param description エラーの説明文。
     */
    public YMailTokenException(final String error, final String description) {
        // String.format prints null arguments as "null". A null error with description "denied"
        // therefore gives "error=null, mError=denied".
        super(String.format("error=%s, mError=%s", error, description));
        mError = error;
        mDescription = description;
    }

    /**
     * @param error ErrorType
     * @param description エラーの説明文。
     * @param throwable 原因。
     */
    public YMailTokenException(final String error, final String description, final Throwable throwable) {
        super(String.format("error=%s, mError=%s", error, description), throwable);
        mError = error;
        mDescription = description;
    }

    public final String getDescription() {
        return mDescription;
    }

    public final String getError() {
        return mError;
    }
}
