/*
 * Gson-mapped message detail holding the message id, compose session id, flags, detail header,
 * body parts, assortments, source folder info and collaborations. The getters hand back the
 * deserialized objects as they are, and getHeader returns the detail header typed as the
 * interface. getHeaderId answers null when there is no header, and isRead answers false when there
 * are no flags. The size, received time and flag status defaults of IApiMessageModel read from
 * these same header and flags objects.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageDetailModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageHeaderModel;
import jp.co.weltalin.android.ymail.nativeapp.telrebex.model.AssortmentsModel;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailSourceFolderInfoModel;

/**
 * メール詳細
 */
public class CascadeMessageDetailModel implements IApiMessageDetailModel {

    @SerializedName("collaborations")
    private CollaborationsModel mCollaborationsModel;

    @SerializedName("csid")
    private String mComposeSessionId;

    @SerializedName("flags")
    private CascadeMessageFlagModel mFlags;

    /**
     * Declared as the detail subtype so that Gson also fills in the DKIM and domain key fields of
     * the header.
     */
    @SerializedName("header")
    private CascadeMessageDetailHeaderModel mHeader;

    @SerializedName("mid")
    private String mMid;

    @SerializedName("part")
    private List<YMailPartModel> mPartList;

    @SerializedName("assortments")
    private List<AssortmentsModel> mAssortments;

    @SerializedName("sourceFolderInfo")
    private YMailSourceFolderInfoModel mFolderInfo;

    @Override
    public String getComposeSessionId() {
        return mComposeSessionId;
    }

    @Override
    public IApiMessageHeaderModel getHeader() {
        return mHeader;
    }

    @Override
    public boolean isRead() {
        return mFlags != null && Boolean.TRUE.equals(mFlags.getAnswered());
    }

    @Override
    public List<YMailPartModel> getParts() {
        return mPartList;
    }

    @Override
    public String getHeaderId() {
        return mHeader == null ? null : mHeader.getExternalPopServer();
    }

    @Override
    public IApiMessageFlagModel getFlags() {
        return mFlags;
    }

    @Override
    public String getMid() {
        return mMid;
    }

}
