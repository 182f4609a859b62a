/*
 * Gson-bound response in which "value" holds a "reset" boolean; mIsReset starts as false and stays
 * false when the key is missing.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

public class JWSResetUnseenMessageResponse
        extends YMailApiResponseModel<JWSResetUnseenMessageResponse.JWSResetUnseenMessageResult> {

    public static class JWSResetUnseenMessageResult {

        @SerializedName("value")
        private JWSResetUnseenMessageResponseModel mData;
    }

    public static class JWSResetUnseenMessageResponseModel {

        @SerializedName("reset")
        private boolean mIsReset = false;
    }

}
