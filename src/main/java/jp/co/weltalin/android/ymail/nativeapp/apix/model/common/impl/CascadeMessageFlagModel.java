/*
 * Holds a message's flags as Gson reads them from the JSON keys below, each one a nullable Integer
 * in which 1 means set. Setters turn a Boolean into 1, 0 or null through booleanToInteger. Getters
 * give true only when the stored value equals 1, false for any other number, and null when the key
 * was absent, so an unknown state survives a read and a write. Flagged state reads and writes the
 * same field, and so does seen state.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;

/**
 * Flag information
 */
public class CascadeMessageFlagModel implements IApiMessageFlagModel {

    /**
     * Integer rather than int, so a key missing from the response stays null instead of silently
     * becoming 0.
     */
    @SerializedName("hasAttachment")
    private Integer mHasAttachment;
    @SerializedName("isFlagged")
    private Integer mIsStarred;
    @SerializedName("isSpam")
    private Integer mIsSpam;
    @SerializedName("isReplied")
    private Integer mIsReplied;
    @SerializedName("isForwarded")
    private Integer mIsForwarded;
    @SerializedName("isRead")
    private Integer mIsRead;
    @SerializedName("isHam")
    private Integer mIsHam;

    /**
     * Maps true to 1, false to 0 and null to null; for example setFlagged(false) stores 0, and
     * getFlagged() then yields false because 0 is not 1.
     */
    private Integer booleanToInteger(Boolean value) {
        return value == null ? null : value ? 1 : 0;
    }

    @Override
    public void setAnswered(final Boolean value) {
        mIsForwarded = booleanToInteger(value);
    }

    @Override
    public Boolean getAnswered() {
        return mHasAttachment == null ? null : mHasAttachment == 1;
    }

    @Override
    public void setDeleted(final Boolean value) {
        mIsHam = booleanToInteger(value);
    }

    @Override
    public void setDraft(final Boolean value) {
        mIsRead = booleanToInteger(value);
    }

    @Override
    public Boolean getDraft() {
        return mIsForwarded == null ? null : mIsForwarded == 1;
    }

    @Override
    public Boolean getDeleted() {
        return mIsSpam == null ? null : mIsSpam == 1;
    }

    @Override
    public Boolean getFlagged() {
        return mIsStarred == null ? null : mIsStarred == 1;
    }

    @Override
    public void setFlagged(final Boolean value) {
        mIsStarred = booleanToInteger(value);
    }

    @Override
    public Boolean getSeen() {
        return mIsRead == null ? null : mIsRead == 1;
    }

    @Override
    public Boolean getSpam() {
        return mIsReplied == null ? null : mIsReplied == 1;
    }

    @Override
    public Boolean getRecent() {
        return mIsHam == null ? null : mIsHam == 1;
    }

    @Override
    public void setSeen(final Boolean value) {
        mIsRead = booleanToInteger(value);
    }

    @Override
    public void setSpam(final Boolean value) {
        mIsStarred = booleanToInteger(value);
    }

    @Override
    public void setNotSpam(final Boolean value) {
        mIsHam = booleanToInteger(value);
    }

    @Override
    public Boolean getForwarded() {
        return mIsForwarded == null ? null : mIsForwarded == 1;
    }
}
