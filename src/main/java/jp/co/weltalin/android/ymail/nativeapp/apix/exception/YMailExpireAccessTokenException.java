/*
 * Token exception for an expired access token. Error and description go to the parent, which
 * formats the message from them.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.exception;

import androidx.annotation.Keep;

@Keep
public class YMailExpireAccessTokenException extends YMailTokenException {
    private static final long serialVersionUID = 8737505745015883223L;

    public YMailExpireAccessTokenException(final String error, final String description) {
        super(error, description);
    }
}
