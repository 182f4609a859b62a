/*
 * Holds one message entry from a Gson-parsed list response and exposes it through
 * IApiMessageListModel, with some interface values taken from other keys: the snippet comes from
 * the nested folder, the read state from the attachment count and the header id from the external
 * POP account.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageHeaderModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageListModel;

@SuppressWarnings("unused")
public class JWSMessageListModel implements IApiMessageListModel {

    @SerializedName("id")
    private String mMid;

    @SerializedName("csid")
    protected String mComposeSessionId;

    @SerializedName("flags")
    private JWSMessageFlagModel mFlags;

    @SerializedName("headers")
    private JWSMessageHeaderModel mHeader;

    /**
     * Read from the attachmentCount key; a missing key leaves Gson's primitive default of 0.
     */
    @SerializedName("attachmentCount")
    private int mHasAttachment;

    @SerializedName("folder")
    private JWSFolderModel mFolder;

    @SerializedName("assortmentCategories")
    private List<String> mAssortmentCategoryList;

    @SerializedName("collaborations")
    private CollaborationsModel mCollaborationsModel;

    @SerializedName("externalPopAccount")
    private String mExternalPopAccount;

    @Override
    public String getMid() {
        return mMid;
    }

    @Override
    public String getComposeSessionId() {
        return mComposeSessionId;
    }

    @Override
    public IApiMessageHeaderModel getHeader() {
        return mHeader;
    }

    @Override
    public String getSnippet() {
        // Returns null when no folder object was present, otherwise the folder's fid.
        if (mFolder == null) return null;
        return mFolder.getFid();
    }

    @Override
    public List<String> getLabels() {
        return mAssortmentCategoryList;
    }

    @Override
    public boolean isRead() {
        // True for any positive count, so 0 or a missing key gives false and 3 gives true.
        return mHasAttachment > 0;
    }

    @Override
    public String getHeaderId() {
        // TextUtils.isEmpty treats both null and "" as empty, so an empty account string is
        // reported as null rather than "".
        if (TextUtils.isEmpty(mExternalPopAccount)) return null;
        return mExternalPopAccount;
    }

    @Override
    public IApiMessageFlagModel getFlags() {
        return mFlags;
    }

}
