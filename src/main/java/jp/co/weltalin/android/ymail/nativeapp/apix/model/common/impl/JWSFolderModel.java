/*
 * Holds one mail folder as Gson reads and writes it, with each field mapped to a JSON key through
 * SerializedName, and exposes it through IApiFolderModel. The interface's parent and child
 * accessors are backed by the account id and by the list of type strings. That same types list
 * also decides isSystem and isVisible. Fields marked RESPONSE by ApiField hold the oldV2Fid value
 * and the total and unread counts. The class is Serializable, and every setter stores the given
 * reference as it is, without copying it.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiDataType;
import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiField;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderModel;
import jp.co.weltalin.android.ymail.nativeapp.telrebex.model.AssortmentsModel;

public class JWSFolderModel implements IApiFolderModel, Serializable {

    /**
     * Type strings matched against the types list: a folder counts as user-made only when USER is
     * present, and either INVISIBLE or ARCHIVE hides it.
     */
    public static final String TYPE_USER = "USER";
    public static final String TYPE_INVISIBLE = "INVISIBLE";
    public static final String TYPE_ARCHIVE = "ARCHIVE";

    @ApiField(dataType = ApiDataType.RESPONSE)
    @SerializedName("oldV2Fid")
    private String mEncodedFid;

    @SerializedName("id")
    private String mFid;

    @SerializedName("acctId")
    private String mAccountId;

    @SerializedName("name")
    private String mName;

    @SerializedName("types")
    private List<String> mTypes;

    @ApiField(dataType = ApiDataType.RESPONSE)
    @SerializedName("total")
    private int mTotal;

    @ApiField(dataType = ApiDataType.RESPONSE)
    @SerializedName("unread")
    private int mUnread;

    @SerializedName("assortments")
    private List<AssortmentsModel> mAssortments;

    @Override
    public String getParentFid() {
        return mAccountId;
    }

    @Override
    public List<String> getChildFids() {
        return mTypes;
    }

    @Override
    public String getFid() {
        return mFid;
    }

    @Override
    public void setFid(String fid) {
        mFid = fid;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public int getUnread() {
        return mUnread;
    }

    @Override
    public boolean isSystem() {
        boolean isSystem = false;
        if (mTypes != null) {
            if (!mTypes.contains(TYPE_USER)) {
                isSystem = true;
            }
        }
        return isSystem;
    }

    @Override
    public boolean isVisible() {
        boolean isVisible = false;
        if (mTypes != null) {
            if (!mTypes.contains(TYPE_INVISIBLE) && !mTypes.contains(TYPE_ARCHIVE)) {
                isVisible = true;
            }
        }
        return isVisible;
    }

    @Override
    public String getFolderId() {
        return mEncodedFid;
    }

    @Override
    public int getTotal() {
        return mTotal;
    }

    @Override
    public void setFolderId(String encodedFId) {
        mEncodedFid = encodedFId;
    }

    @Override
    public void setParentFid(String parent) {
        mAccountId = parent;
    }

    @Override
    public void setChildFids(List<String> childFids) {
        mTypes = childFids;
    }

    @Override
    public void setUnread(int unread) {
        mUnread = unread;
    }

    @Override
    public void setTotal(int total) {
        mTotal = total;
    }
}
