/*
 * Gson-bound response whose result body reads the JSON "folder" array into CascadeFolderModel
 * items and exposes them through the shared folder-result interface.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeFolderModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetFolderResult;

public class CascadeFolderResponse extends YMailApiResponseModel<CascadeFolderResponse.CascadeFolderResult> {

    public static class CascadeFolderResult implements IYMailGetFolderResult<CascadeFolderModel> {

        /**
         * Stays null when the JSON has no "folder" key, so getFolders can return null rather than
         * an empty list.
         */
        @SerializedName("folder")
        private List<CascadeFolderModel> mFolders;

        @Override
        public List<CascadeFolderModel> getFolders() {
            return mFolders;
        }
    }
}
