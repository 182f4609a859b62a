/*
 * Holds the user's mail account status flags and settings read by Gson, exposed through plain
 * getters. Any key missing from the response leaves the primitive default, false or 0.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiField;
import protocol.ProtocolType;

@SuppressWarnings("unused")
public class YMailLFUserModel {

    @SerializedName("recreateStatus")
    private int mRecreateStatus;

    @SerializedName("isJPAntiVirus")
    private boolean mIsJPAntiVirus;

    @SerializedName("isJPPremium")
    private boolean mIsJPPremium;

    @SerializedName("isJPYmobile")
    private boolean mIsJPYmobile;

    @SerializedName("isJPMailPlus")
    private boolean mIsJPMailPlus;

    @SerializedName("isJPMynameAddress")
    private boolean mIsJPMynameAddress;

    /**
     * The isJPZmail key fills this field, which isAddedYmailDomain exposes; no getter uses the
     * key's own name.
     */
    @SerializedName("isJPZmail")
    private boolean mAddedYmailDomain;

    /**
     * >> JWSv3 specific parameters
     */
    @ApiField(ProtocolType.JWS_V3)
    @SerializedName("hasAds")
    private boolean mHasAds;
    
    /**
     * Like hasAds, tagged with ApiField for JWS_V3; a response without farm leaves 0.
     */
    @ApiField(ProtocolType.JWS_V3)
    @SerializedName("farm")
    private int mFarm;

    public boolean isAddedYmailDomain() {
        return mAddedYmailDomain;
    }

    public int getFarm() {
        return mFarm;
    }

    /**
     * Returns false whenever the hasAds key was not sent.
     */
    public boolean hasAds() {
        return mHasAds;
    }

    public int getRecreateStatus() {
        return mRecreateStatus;
    }

    public boolean isJPAntiVirus() {
        return mIsJPAntiVirus;
    }

    public boolean isJPMailPlus() {
        return mIsJPMailPlus;
    }

    public boolean isJPMynameAddress() {
        return mIsJPMynameAddress;
    }

    public boolean isJPPremium() {
        return mIsJPPremium;
    }

    public boolean isJPYmobile() {
        return mIsJPYmobile;
    }

}
