/*
 * API exception for an offline network, built from a message only, so getCode() on it returns
 * null.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.exception;

import androidx.annotation.Keep;

/**
 * network is offline
 */
@Keep
public class YMailOfflineException extends YMailApiException {
    private static final long serialVersionUID = 3147067457188719617L;

    /**
     * @param message エラーメッセージ
     */
    public YMailOfflineException(final String message) {
        super(message);
    }
}
