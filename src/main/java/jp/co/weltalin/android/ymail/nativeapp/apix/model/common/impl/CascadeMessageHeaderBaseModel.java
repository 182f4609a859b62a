/*
 * Carries the subject and address fields shared by message header models, mapped by Gson to the
 * keys subject, from, to, cc, bcc and replyto. Setters store the passed object or list reference
 * and getters return that same reference, with no copy. A caller that changes a list after setting
 * it therefore changes the model too. The fields are protected so that subclasses can assign them
 * directly in their own overrides.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageHeaderBaseModel;

public class CascadeMessageHeaderBaseModel implements IApiMessageHeaderBaseModel {

    @SerializedName("subject")
    protected String mSubject;

    /**
     * The JSON key is all lower case, replyto, unlike the camel-cased names of the other keys.
     */
    @SerializedName("replyto")
    protected List<YMailMailAddressModel> mReplyTo;

    @SerializedName("from")
    protected YMailMailAddressModel mFrom;

    @SerializedName("to")
    protected List<YMailMailAddressModel> mTo;

    @SerializedName("cc")
    protected List<YMailMailAddressModel> mCc;

    @SerializedName("bcc")
    protected List<YMailMailAddressModel> mBcc;

    @Override
    public void setSubject(String value) {
        mSubject = value;
    }

    public void setReplyTo(List<YMailMailAddressModel> value) {
        mReplyTo = value;
    }

    @Override
    public List<YMailMailAddressModel> getCc() {
        return mCc;
    }

    @Override
    public void setFrom(YMailMailAddressModel value) {
        mFrom = value;
    }

    @Override
    public YMailMailAddressModel getFrom() {
        return mFrom;
    }

    @Override
    public void setTo(List<YMailMailAddressModel> value) {
        mTo = value;
    }

    @Override
    public void setCc(List<YMailMailAddressModel> value) {
        mCc = value;
    }

    @Override
    public List<YMailMailAddressModel> getTo() {
        return mTo;
    }

    @Override
    public String getSubject() {
        return mSubject;
    }

    @Override
    public void setBcc(List<YMailMailAddressModel> value) {
        mBcc = value;
    }

    @Override
    public List<YMailMailAddressModel> getReplyTo() {
        return mReplyTo;
    }

    @Override
    public List<YMailMailAddressModel> getBcc() {
        return mBcc;
    }
}
