/*
 * Extends the shared subject and address fields with values from a message response: received and
 * sent times as ints, a POP server name, an unread count, brand, verification and attachment
 * summary objects, and inbox service entries. Its own fields have no setters, so they are filled
 * only by Gson. The overridden setters write the inherited protected fields exactly as the base
 * class does. Getters return the stored values, or null for object fields whose keys were absent.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageHeaderModel;

/**
 * Message headers
 */
public class CascadeMessageHeaderModel extends CascadeMessageHeaderBaseModel implements IApiMessageHeaderModel {

    @SerializedName("externalPopServer")
    private String mExternalPopServer;

    /**
     * Stored as a primitive int, so a missing receivedDate key reads as 0 rather than null;
     * sentDate and unreadCount behave the same way.
     */
    @SerializedName("receivedDate")
    private int mReceivedDate;

    @SerializedName("xapparentlyto")
    private String mXApparentlyTo;

    @SerializedName("toEmail")
    private String mToEmail;

    /**
     * getDate reads this field, so a message without a sentDate key reports a date of 0.
     */
    @SerializedName("sentDate")
    private int mSentDate;

    /**
     * The key is all lower case, inboxservices; the list stays null when the response omits it.
     */
    @SerializedName("inboxservices")
    private List<YMailInboxServiceModel> mInboxServices;

    public String getExternalPopServer() {
        return mExternalPopServer;
    }

    @Override
    public JWSDkimAuthenticationModel getDkimAuthentication() {
        return null;
    }

    @Override
    public JWSSpfAuthenticationModel getSpfAuthentication() {
        return null;
    }

    @Override
    public JWSDmarcAuthenticationModel getDmarcAuthentication() {
        return null;
    }

    @Override
    public List<YMailInboxServiceModel> getInboxServices() {
        return mInboxServices;
    }

    @Override
    public void setSubject(String value) {
        mSubject = value;
    }

    @Override
    public void setFrom(YMailMailAddressModel value) {
        mFrom = value;
    }

    @Override
    public void setTo(List<YMailMailAddressModel> value) {
        mTo = value;
    }

    @Override
    public int getSize() {
        return mReceivedDate;
    }

    @Override
    public String getDateText() {
        return mXApparentlyTo;
    }

    @Override
    public String getMessageId() {
        return mToEmail;
    }

    @Override
    public void setCc(List<YMailMailAddressModel> value) {
        mCc = value;
    }

    @Override
    public void setBcc(List<YMailMailAddressModel> value) {
        mBcc = value;
    }

    @Override
    public int getPriority() {
        return mSentDate;
    }

    /**
     * Declared below the methods, which makes no difference to Gson because it finds annotated
     * fields by reflection regardless of their position in the class.
     */
    @SerializedName("unreadCount")
    private int mUnreadCount;

    @SerializedName("brand")
    private YMailMessageBrandModel mBrand;

    @SerializedName("verification")
    private YMailMessageVerificationModel mVerification;

    @SerializedName("attachment")
    private YMailMessageAttachmentSummaryModel mAttachment;

    @Override
    public int getDate() {
        return mSentDate;
    }

    @Override
    public int getReceivedDate() {
        return mReceivedDate;
    }

    @Override
    public int getUnreadCount() {
        return mUnreadCount;
    }

    @Override
    public YMailMessageBrandModel getBrand() {
        return mBrand;
    }

    @Override
    public YMailMessageVerificationModel getVerification() {
        return mVerification;
    }

    @Override
    public YMailMessageAttachmentSummaryModel getAttachment() {
        return mAttachment;
    }
}
