/*
 * Holds the address and subject part of a message header as Gson-mapped fields: the to, cc, bcc,
 * reply-to and from lists plus a subject. Setters and getters pass list references straight
 * through. The sender is the one exception: the interface exposes it as a single address, kept as
 * the first element of the from list. The copy constructor builds a header from any
 * IApiMessageHeaderBaseModel by reusing its lists and taking only its first sender.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageHeaderBaseModel;

public class JWSMessageHeaderBaseModel implements IApiMessageHeaderBaseModel {

    @SerializedName("to")
    protected List<YMailMailAddressModel> mTo;

    @SerializedName("cc")
    protected List<YMailMailAddressModel> mCc;

    @SerializedName("bcc")
    protected List<YMailMailAddressModel> mBcc;

    @SerializedName("replyTo")
    protected List<YMailMailAddressModel> mReplyTo;

    @SerializedName("from")
    protected List<YMailMailAddressModel> mFrom;

    @SerializedName("subject")
    protected String mSubject;

    @Override
    public void setTo(List<YMailMailAddressModel> mailAddresses) {
        this.mTo = mailAddresses;
    }

    @Override
    public List<YMailMailAddressModel> getTo() {
        return this.mTo;
    }

    @Override
    public void setCc(List<YMailMailAddressModel> mailAddresses) {
        this.mCc = mailAddresses;
    }

    @Override
    public List<YMailMailAddressModel> getCc() {
        return this.mCc;
    }

    @Override
    public void setBcc(List<YMailMailAddressModel> mailAddresses) {
        this.mBcc = mailAddresses;
    }

    @Override
    public List<YMailMailAddressModel> getBcc() {
        return this.mBcc;
    }

    @Override
    public String getSubject() {
        return this.mSubject;
    }

    @Override
    public void setSubject(String subject) {
        mSubject = subject;
    }

    @Override
    public void setFrom(YMailMailAddressModel from) {
        // A missing list becomes a one-element list. An existing list, which must hold at least
        // one entry, has only slot 0 replaced, so any further senders stay.
        if (mFrom == null) {
            mFrom = new ArrayList<>(1);
            mFrom.add(from);
        } else {
            mFrom.set(0, from);
        }
    }

    @Override
    public YMailMailAddressModel getFrom() {
        // Only the first sender is returned, and an empty from list gives null.
        return mFrom == null || mFrom.isEmpty() ? null : mFrom.get(0);
    }

    @Override
    public List<YMailMailAddressModel> getReplyTo() {
        return mReplyTo;
    }

    public void setReplyTo(List<YMailMailAddressModel> replyAddresses) {
        mReplyTo = replyAddresses;
    }

    public JWSMessageHeaderBaseModel() { }

    public JWSMessageHeaderBaseModel(IApiMessageHeaderBaseModel other) {
        // A null source leaves every field null. The lists are shared with the source, not copied,
        // and a null sender still creates a from list holding one null.
        if (other == null) return;

        setTo(other.getTo());
        setBcc(other.getBcc());
        setCc(other.getCc());
        setReplyTo(other.getReplyTo());
        setFrom(other.getFrom());
        setSubject(other.getSubject());
    }
}
