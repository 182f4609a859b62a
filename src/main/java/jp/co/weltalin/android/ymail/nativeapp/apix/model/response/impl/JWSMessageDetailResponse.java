/*
 * Gson-bound message-detail response; unlike the Cascade variant, "message" here is a single
 * object, so the result returns it directly as IApiMessageDetailModel.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageDetailModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSMessageDetailModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetMessageDetailResult;

public class JWSMessageDetailResponse
        extends YMailApiResponseModel<JWSMessageDetailResponse.JWSMessageDetailResult> {

    public static class JWSMessageDetailResult implements IYMailGetMessageDetailResult {

        @SerializedName("message")
        private JWSMessageDetailModel mMessage;

        @Override
        public IApiMessageDetailModel getMessage() {
            // Null when the "message" key is absent.
            return mMessage;
        }
    }
}
