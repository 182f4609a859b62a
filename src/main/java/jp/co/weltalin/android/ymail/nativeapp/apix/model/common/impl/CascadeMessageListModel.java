/*
 * Represents one entry of a message list. The header fields come from the inherited header model,
 * and this class adds the message id under mid, the source folder info, and a nested flags object.
 * Because the entry is itself a header model, getHeader returns this same instance rather than a
 * separate object, so header reads and changes apply to this entry.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageHeaderModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageListModel;

/**
 * Message list items
 */
public class CascadeMessageListModel extends CascadeMessageHeaderModel implements IApiMessageListModel {

    @SerializedName("mid")
    private String mMid;

    @SerializedName("sourceFolderInfo")
    private CascadeFolderModel.CascadeFolderInfo mSourceFolderInfo;

    /**
     * Flags arrive as a nested object read into CascadeMessageFlagModel, whose JSON keys begin
     * with "is"; the field is null if the response has no flags key.
     */
    @SerializedName("flags")
    private CascadeMessageFlagModel mFlags;

    @Override
    public String getMid() {
        return mMid;
    }

    @Override
    public String getComposeSessionId() {
        return null; // TODO : CascadeMessageListModel.composeSessionId is not implemented
    }

    @Override
    public String getSnippet() {
        return mSourceFolderInfo == null ? null : mSourceFolderInfo.getFid2();
    }

    @Override
    public List<String> getLabels() {
        return null; // TODO : CascadeMessageListModel.labels is not implemented
    }

    @Override
    public boolean isRead() {
        return mFlags != null && Boolean.TRUE.equals(mFlags.getAnswered());
    }

    @Override
    public IApiMessageHeaderModel getHeader() {
        return this;
    }

    @Override
    public String getHeaderId() {
        return getExternalPopServer();
    }

    /**
     * Returns the nested flag object itself, so setters called on it change this entry's flags
     * directly.
     */
    @Override
    public IApiMessageFlagModel getFlags() {
        return mFlags;
    }
}
