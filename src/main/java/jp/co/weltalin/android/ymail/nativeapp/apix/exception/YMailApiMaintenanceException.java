/*
 * API exception for maintenance mode that adds a display URL. Its error code is always null,
 * because it uses the message-only parent constructor.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.exception;

import androidx.annotation.Keep;

/**
 * API がメンテナンスモードの時の例外。
 */
@Keep
public class YMailApiMaintenanceException extends YMailApiException {

    private String mDisplayUrl;

    public YMailApiMaintenanceException(final String message, final String displayUrl) {
        super(message);
        mDisplayUrl = displayUrl;
    }

    public final String getDisplayUrl() {
        return mDisplayUrl;
    }

}
