/*
 * Holds the GetUserData parameters; its only field is an optional flag for including unverified
 * external accounts.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiField;
import protocol.ProtocolType;

/**
 * GetUserDataを呼び出す時に使うクラス
 */
public class YMailGetUserDataRequest extends YMailApiRequestModel<YMailGetUserDataRequest.YMailGetUserDataParam> {

    public YMailGetUserDataRequest() {}

    public static class YMailGetUserDataParam {

        /**
         * Tagged for the CASCADE form; as a Boolean wrapper it stays null after the no-arg
         * constructor.
         */
        @ApiField(ProtocolType.CASCADE)
        @SerializedName("includeUnverifiedExtAcct")
        private Boolean mIncludeUnverifiedExtAccount;

        public YMailGetUserDataParam() {}
    }
}
