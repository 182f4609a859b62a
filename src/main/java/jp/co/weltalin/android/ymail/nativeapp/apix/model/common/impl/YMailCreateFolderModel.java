/*
 * Bundles a folder model with an easy-filter checkbox state for folder creation; it carries no
 * Gson keys and is built in code.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderBaseModel;

public class YMailCreateFolderModel {

    /**
     * Fixed at construction, as there is no setter, while the folder model can be replaced through
     * setFolderBaseModel.
     */
    private boolean mEasyFilterCheckedStatus;
    private IApiFolderBaseModel mFolderBaseModel;

    public YMailCreateFolderModel(IApiFolderBaseModel folderBaseModel, boolean easyFilterCheckedStatus) {
        mFolderBaseModel = folderBaseModel;
        mEasyFilterCheckedStatus = easyFilterCheckedStatus;
    }

    public boolean isEasyFilterChecked() {
        return mEasyFilterCheckedStatus;
    }

    public IApiFolderBaseModel getFolderBaseModel() {
        return mFolderBaseModel;
    }

    public void setFolderBaseModel(IApiFolderBaseModel folderBaseModel) {
        mFolderBaseModel = folderBaseModel;
    }
}
