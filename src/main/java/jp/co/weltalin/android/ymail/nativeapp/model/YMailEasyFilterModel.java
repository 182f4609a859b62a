/*
 * Serializable pair of a sender address and a destination folder, set in the constructor and read
 * through getters; nothing here changes them afterwards.
 */
package jp.co.weltalin.android.ymail.nativeapp.model;

import java.io.Serializable;

import app.account6.FolderModel;

public class YMailEasyFilterModel implements Serializable {
    private String mEasyFilterFromAddress;
    private FolderModel mEasyFilterFolder;

    public YMailEasyFilterModel(String fromAddress, FolderModel folder) {
        mEasyFilterFromAddress = fromAddress;
        mEasyFilterFolder = folder;
    }

    public FolderModel getEasyFilterFolder() {
        return mEasyFilterFolder;
    }

    public String getEasyFilterFromAddress() {
        return mEasyFilterFromAddress;
    }
}
