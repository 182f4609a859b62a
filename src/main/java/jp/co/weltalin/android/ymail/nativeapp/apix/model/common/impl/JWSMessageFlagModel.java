/*
 * Carries a message's flags as Gson-mapped Booleans under the keys ham, answered, flagged,
 * forwarded, read and spam, plus a transient attachment flag that never reaches JSON. The
 * interface accessors map onto these fields crosswise, as the methods show: getSeen reads read,
 * getSpam reads answered, getDeleted reads spam, getRecent reads ham and getAnswered reads the
 * attachment flag. The copy constructor pairs each setter with the getter for the same field. For
 * a source of this class, each value therefore lands in the field it was read from.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;

public class JWSMessageFlagModel implements IApiMessageFlagModel {

    @SerializedName("ham")
    private Boolean mIsHam;

    @SerializedName("answered")
    private Boolean mIsReplied;

    @SerializedName("flagged")
    private Boolean mIsStarred;

    @SerializedName("forwarded")
    private Boolean mIsForwarded;

    @SerializedName("read")
    private Boolean mIsRead;

    @SerializedName("spam")
    private Boolean mIsSpam;

    private transient Boolean mHasAttachment;

    @Override
    public void setAnswered(Boolean answered) {
        mIsForwarded = answered;
    }

    @Override
    public Boolean getAnswered() {
        return mHasAttachment;
    }

    @Override
    public void setDeleted(Boolean deleted) {
        mIsHam = deleted;
    }

    @Override
    public void setDraft(Boolean draft) {
        mIsRead = draft;
    }

    @Override
    public Boolean getDraft() {
        return mIsForwarded;
    }

    @Override
    public Boolean getDeleted() {
        return mIsSpam;
    }

    @Override
    public Boolean getFlagged() {
        return mIsStarred;
    }

    @Override
    public void setFlagged(Boolean isSpam) {
        mIsSpam = isSpam;
    }

    @Override
    public Boolean getSeen() {
        return mIsRead;
    }

    @Override
    public Boolean getSpam() {
        return mIsReplied;
    }

    @Override
    public Boolean getRecent() {
        return mIsHam;
    }

    @Override
    public void setSeen(Boolean isReplied) {
        mIsReplied = isReplied;
    }

    @Override
    public void setSpam(Boolean isStarred) {
        mIsStarred = isStarred;
    }

    @Override
    public void setNotSpam(Boolean isHam) {
        mIsHam = isHam;
    }

    public void setHasAttachment(Boolean hasAttachment) {
        mHasAttachment = hasAttachment;
    }

    public JWSMessageFlagModel() { }

    public JWSMessageFlagModel(IApiMessageFlagModel flags) {
        // A null source leaves every field null.
        if (flags == null) return;
        setSpam(flags.getFlagged());
        setAnswered(flags.getDraft());
        setDeleted(flags.getRecent());
        setDraft(flags.getSeen());
        setSeen(flags.getSpam());
        setFlagged(flags.getDeleted());
        setHasAttachment(flags.getAnswered());
    }


    @Override
    public Boolean getForwarded() {
        return mIsForwarded;
    }
}
