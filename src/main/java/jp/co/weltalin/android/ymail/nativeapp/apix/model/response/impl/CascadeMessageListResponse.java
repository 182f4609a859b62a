/*
 * Gson-bound message-list response whose result reads the "messageInfo" array as its messages and
 * also binds the "folder" object that sits beside it.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeFolderModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeMessageListModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetMessageListResult;

public class CascadeMessageListResponse
        extends YMailApiResponseModel<CascadeMessageListResponse.CascadeMessageListResult> {

    public static class CascadeMessageListResult
            implements IYMailGetMessageListResult<CascadeMessageListModel> {

        @SerializedName("folder")
        private CascadeFolderModel mFolder;

        @SerializedName("messageInfo")
        private List<CascadeMessageListModel> mMessages;

        @Override
        public List<CascadeMessageListModel> getMessages() {
            // Null when "messageInfo" is absent; otherwise returns the list Gson built, not a
            // copy.
            return mMessages;
        }
    }
}
