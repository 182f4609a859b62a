/*
 * Represents one message's detail response as parsed by Gson and serves it through
 * IApiMessageDetailModel. Header, flags and parts are passed straight out, while read state and
 * header id are derived from the nested flags and header objects with null checks, so a response
 * missing either yields false or null instead of failing.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageDetailModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageHeaderModel;
import jp.co.weltalin.android.ymail.nativeapp.telrebex.model.AssortmentsModel;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailSourceFolderInfoModel;

public class JwsV2MessageDetailModel implements IApiMessageDetailModel {

    @SerializedName("mid")
    private String mMid;

    @SerializedName("part")
    private List<YMailPartModel> mPartList;

    @SerializedName("csid")
    private String mComposeSessionId;

    /**
     * Held as the concrete detail header type so getHeaderId can reach its external POP server
     * value; callers receive it only as IApiMessageHeaderModel.
     */
    @SerializedName("header")    
    private JwsV2MessageDetailHeaderModel mHeader;
    
    @SerializedName("hasBlockedImages")
    private boolean mHasBlockedImages;
    
    @SerializedName("flags")
    private CascadeMessageFlagModel mFlags;
    
    @SerializedName("assortments")
    private List<AssortmentsModel> mAssortments;
    
    @SerializedName("collaborations")
    private CollaborationsModel mCollaborationsModel;
    
    @SerializedName("sourceFolderInfo")
    private YMailSourceFolderInfoModel mFolderInfo;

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
    public boolean isRead() {
        // Boolean.TRUE.equals handles an unset answered value, so null flags, a null answered
        // value or false all give false.
        return null != mFlags && Boolean.TRUE.equals(mFlags.getAnswered());
    }
    
    @Override
    public List<YMailPartModel> getParts() {
        return mPartList;
    }
    
    @Override
    public String getHeaderId() {
        // A null header gives null; otherwise the header's external POP server value is returned.
        if (null == mHeader) return null;
        return mHeader.getExternalPopServer();
    }
    
    @Override
    public IApiMessageFlagModel getFlags() {
        return mFlags;
    }
}
