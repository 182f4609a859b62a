/*
 * Account settings read by Gson, extending the signature model with a description, sending name,
 * e-mail address, login id, server URI, POP-in index and flags, plus nested guideline and
 * collaboration objects. Primitive fields such as colorIndicator, popinIndex and isPopinOnly read
 * as 0 or false when their keys are absent, while object fields stay null. getName returns the
 * sending name, and getAddress returns the email key. Apart from the inherited setters, this class
 * only exposes values, so it is filled by deserialization.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import app.sync.SyncModelMapper;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiAccountModel;

public class JWSAccountModel extends JWSSignatureModel implements IApiAccountModel {

    /**
     * Account type strings this code names for comparison; each constant's value equals its
     * suffix, for example FREE or POPIN.
     */
    public static final String ACCOUNT_TYPE_FREE = "FREE";
    public static final String ACCOUNT_TYPE_DEA = "DEA";
    public static final String ACCOUNT_TYPE_POPIN = "POPIN";
    public static final String ACCOUNT_TYPE_SENDAS = "SENDAS";
    public static final String ACCOUNT_TYPE_ALIAS = "ALIAS";

    @SerializedName("description")
    private String mDescription;
    @SerializedName("colorIndicator")
    private int mColorIndicator;
    @SerializedName("sendingName")
    private String mSendingName;
    @SerializedName("isPopinOnly")
    private boolean mIsPopInOnly;
    @SerializedName("serverUri")
    private String mServerUri;
    /**
     * Initialized to true, so an instance created with new reports true until deserialization
     * supplies a value.
     */
    @SerializedName("accountVerified")
    private boolean mAccountVerified = true;
    @SerializedName("loginId")
    private String mLoginId;
    @SerializedName("replyToAddress")
    private String mReplyToAddress;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("popinIndex")
    private int mPopinIndex;
    @SerializedName("guidelines")
    private GuidelinesAccountModel mGuidelinesAccountModel;
    /**
     * Nested calendar collaboration state for this account, exposed through
     * getCollaborationsAccount; it is null when the key is absent.
     */
    @SerializedName("collaborations")
    private CollaborationsAccountModel mCollaborationsAccountModel;


    @Override
    public boolean isDefaultAccount() {
        return mAccountVerified;
    }

    @Override
    public String getAddress() {
        return mEmail;
    }

    @Override
    public String getAccountId() {
        return SyncModelMapper.toColorCode(mColorIndicator);
    }

    public int getColorIndicator() {
        return mColorIndicator;
    }

    @Override
    public String getAccountType() {
        return mReplyToAddress;
    }
    public String getDescription() { return mDescription; }
    public String getLoginId() { return mLoginId; }
    public String getServerUri() { return mServerUri; }
    public int getPopinIndex() {
        return mPopinIndex;
    }
    public boolean isPopInOnly() {
        return mIsPopInOnly;
    }
    public GuidelinesAccountModel getGuidelinesAccount() {
        return mGuidelinesAccountModel;
    }
    public CollaborationsAccountModel getCollaborationsAccount() { return mCollaborationsAccountModel; }

    @Override
    public String getName() {
        return mSendingName;
    }
}
