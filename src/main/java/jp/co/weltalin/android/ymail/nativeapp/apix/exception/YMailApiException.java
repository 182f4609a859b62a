/*
 * Checked exception for API errors that carries an optional string error code next to the message.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.exception;

import androidx.annotation.Keep;

/**
 * APIがエラーを出力したときの例外。
 */
@Keep
public class YMailApiException extends Exception {
    private static final long serialVersionUID = 9054568163433676799L;

    /**
     * Null when the exception is built from a message alone or from a cause. YMailBatchExecuteApi
     * throws one with code AccountJediUser and a null message.
     */
    private String mCode;

    public YMailApiException(final String message) {
        this(null, message);
    }

    public YMailApiException(final String code, final String message) {
        super(message);
        mCode = code;
    }

    /**
     * Return API error code.
     */
    public final String getCode() {
        return mCode;
    }

    /**
     * @param cause 原因。
     */
    public YMailApiException(final Throwable cause) {
        super(cause);
    }

}
