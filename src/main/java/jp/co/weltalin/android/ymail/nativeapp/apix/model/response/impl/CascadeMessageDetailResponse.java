/*
 * Gson-bound message-detail response in which the backend sends "message" as an array; the result
 * fits it to the single-message interface by taking the first entry.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageDetailModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeMessageDetailModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetMessageDetailResult;

public class CascadeMessageDetailResponse
        extends YMailApiResponseModel<CascadeMessageDetailResponse.CascadeMessageDetailResult> {

    public static class CascadeMessageDetailResult implements IYMailGetMessageDetailResult {

        @SerializedName("message")
        private List<CascadeMessageDetailModel> mMessages;

        @Override
        public IApiMessageDetailModel getMessage() {
            // A null or empty array yields null; with two or more entries only index 0 is
            // returned, so [a, b] gives a and b is ignored.
            return (mMessages == null || mMessages.isEmpty()) ? null : mMessages.get(0);
        }
    }
}
