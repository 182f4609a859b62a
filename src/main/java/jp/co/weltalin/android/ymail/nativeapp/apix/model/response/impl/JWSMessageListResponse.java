/*
 * Gson-bound message-list response whose result reads the "messages" array and also binds a
 * "totalMatches" int.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSMessageListModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetMessageListResult;

public class JWSMessageListResponse
        extends YMailApiResponseModel<JWSMessageListResponse.JWSMessageListResult> {

    public static class JWSMessageListResult implements IYMailGetMessageListResult<JWSMessageListModel> {

        /**
         * Stays 0 when "totalMatches" is missing from the JSON.
         */
        @SerializedName("totalMatches")
        private int mTotalMatches;

        @SerializedName("messages")
        private List<JWSMessageListModel> mMessages;

        @Override
        public List<JWSMessageListModel> getMessages() {
            // Null when "messages" is absent.
            return mMessages;
        }
    }
}
