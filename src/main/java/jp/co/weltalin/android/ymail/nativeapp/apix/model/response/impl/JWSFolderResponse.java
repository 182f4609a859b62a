/*
 * Gson-bound folder-list response whose result reads the "folders" array; it is the JWS
 * counterpart of the Cascade folder result behind the same interface.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSFolderModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetFolderResult;

public class JWSFolderResponse extends YMailApiResponseModel<JWSFolderResponse.JWSFolderResult> {

    public static class JWSFolderResult implements IYMailGetFolderResult<JWSFolderModel> {

        /**
         * Null when "folders" is absent, so callers get null rather than an empty list.
         */
        @SerializedName("folders")
        private List<JWSFolderModel> mFolders;

        @Override
        public List<JWSFolderModel> getFolders() {
            return mFolders;
        }
    }
}
