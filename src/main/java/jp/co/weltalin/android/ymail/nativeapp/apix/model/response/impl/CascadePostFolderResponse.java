/*
 * Gson-bound response to a folder post; the result reads a nested "folderInfo" object and reports
 * its getFid2 value as the folder id, and getFid delegates to getFolderId.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeFolderModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailPostFolderResult;

public class CascadePostFolderResponse extends YMailApiResponseModel<CascadePostFolderResponse.CascadePostFolderResult> {

    public static class CascadePostFolderResult implements IYMailPostFolderResult {

        @SerializedName("folderInfo")
        private CascadeFolderModel.CascadeFolderInfo mFolderInfo;

        public String getFolderId() {
            // Returns null when "folderInfo" is missing, rather than throwing.
            return mFolderInfo == null ? null : mFolderInfo.getFid2();
        }

        @Override
        public String getFid() {
            return getFolderId();
        }
    }
}
