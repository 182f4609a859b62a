/*
 * Gson-mapped folder whose id and name sit in a nested "folderInfo" object, while the counts and
 * the system mark sit at the top level. The folder-id and name accessors reach into that nested
 * object and create it on first write, so a model built in code rather than from JSON can still be
 * filled in. getFid and setFid pass through to the folder-id accessors, so both names refer to one
 * value. No parent or child links are kept.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderModel;

public class CascadeFolderModel implements IApiFolderModel {

    @SerializedName("isSystem")
    private boolean mIsSystem;

    @SerializedName("total")
    private int mTotal;

    @SerializedName("unread")
    private int mUnread;

    @SerializedName("folderInfo")
    private CascadeFolderInfo mFolderInfo;

    /**
     * No hierarchy is stored: this and getChildFids return null, and both matching setters discard
     * their input.
     */
    @Override
    public String getParentFid() {
        return null;
    }

    @Override
    public List<String> getChildFids() {
        return null;
    }

    @Override
    public String getFid() {
        return getFolderId();
    }

    @Override
    public void setChildFids(final List<String> childFids) {
        // noop.
    }

    @Override
    public void setParentFid(final String parentFid) {
        // noop.
    }

    @Override
    public void setFid(final String fid) {
        setFolderId(fid);
    }

    @Override
    public String getFolderId() {
        // Null while no folderInfo has been read or written.
        return mFolderInfo == null ? null : mFolderInfo.getFid2();
    }

    @Override
    public void setFolderId(final String fid) {
        // Created lazily; setFolderId and setName share this one instance, so setting both fills
        // the same nested object.
        if (mFolderInfo == null) {
            mFolderInfo = new CascadeFolderInfo();
        }
        CascadeFolderInfo.setFid2(mFolderInfo, fid);
    }

    @Override
    public boolean isVisible() {
        // Every Cascade folder reports itself visible.
        return true;
    }

    @Override
    public boolean isSystem() {
        return mIsSystem;
    }

    @Override
    public String getName() {
        return mFolderInfo == null ? null : mFolderInfo.getName2();
    }

    @Override
    public void setName(final String name) {
        if (mFolderInfo == null) {
            mFolderInfo = new CascadeFolderInfo();
        }
        CascadeFolderInfo.setName(mFolderInfo, name);
    }

    @Override
    public int getTotal() {
        return mTotal;
    }

    @Override
    public void setTotal(final int total) {
        mTotal = total;
    }

    @Override
    public int getUnread() {
        return mUnread;
    }

    @Override
    public void setUnread(final int unread) {
        mUnread = unread;
    }

    /**
     * Nested JSON object under "folderInfo"; its fields are written only through the static
     * setters, which take the target instance as their first argument.
     */
    public static class CascadeFolderInfo {

        @SerializedName("fid")
        private String mFid;

        @SerializedName("name")
        private String mName;

        static void setFid2(final CascadeFolderInfo folderInfo, final String fid) {
            folderInfo.mFid = fid;
        }

        static void setName(final CascadeFolderInfo folderInfo, final String name) {
            folderInfo.mName = name;
        }

        public String getFid2() {
            return mFid;
        }

        public String getName2() {
            return mName;
        }

    }
}
