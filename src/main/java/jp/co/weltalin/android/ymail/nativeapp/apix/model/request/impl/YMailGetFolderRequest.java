/*
 * Sends, with the folder request, an optional resetMessengerUnseen flag that is tagged for the
 * CASCADE form.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiField;
import protocol.ProtocolType;

/**
 * フォルダ取得APIのリクエストクラス
 */
public class YMailGetFolderRequest extends YMailApiRequestModel<YMailGetFolderRequest.YMailGetFolderRequestParam> {

    public static class YMailGetFolderRequestParam {

        /**
         * A Boolean wrapper, so the no-arg constructor leaves it null, while the boolean
         * constructor always sets a value.
         */
        @SerializedName("resetMessengerUnseen")
        @ApiField(ProtocolType.CASCADE)
        private Boolean mResetMessengerUnseen;

        public YMailGetFolderRequestParam() {}

        public YMailGetFolderRequestParam(boolean resetMessengerUnseen) {
            mResetMessengerUnseen = resetMessengerUnseen;
        }
    }
}
