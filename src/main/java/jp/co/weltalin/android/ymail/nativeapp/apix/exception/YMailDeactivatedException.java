/*
 * API exception for a deactivated user, built from a message only, so getCode() returns null.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.exception;

import androidx.annotation.Keep;

/**
 * 無効なユーザーがAPIを通信しようとしたときに発火する例外
 */
@Keep
public class YMailDeactivatedException extends YMailApiException {
    private static final long serialVersionUID = 9054568163433676799L;

    public YMailDeactivatedException(final String message) {
        super(message);
    }
}
