/*
 * Holds message flags under the keys hasAttachment, flagged, spam, replied, forwarded, read and
 * ham, each a nullable Integer where 1 means set. The getters and setters match
 * CascadeMessageFlagModel method for method, so only the JSON key names differ between the two.
 * Setters pass a Boolean through booleanToInteger to get 1, 0 or null. Getters give true only for
 * a stored 1, false for any other number, and null for an absent key. Flagged state reads and
 * writes one field, and so does seen state.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;

/**
 * Flag information
 * <p/>
 * Compared to the flag information of jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeMessageFlagModel, the key name of
 * JSON is different
 */
public class CascadePostMessageFlagModel implements IApiMessageFlagModel {

    /**
     * hasAttachment keeps the same key name as in CascadeMessageFlagModel, while the other keys
     * drop the "is" prefix, for example read instead of isRead.
     */
    @SerializedName("hasAttachment")
    private Integer mHasAttachment;
    @SerializedName("flagged")
    private Integer mIsStarred;
    @SerializedName("spam")
    private Integer mIsSpam;
    @SerializedName("replied")
    private Integer mIsReplied;
    @SerializedName("forwarded")
    private Integer mIsForwarded;
    @SerializedName("read")
    private Integer mIsRead;
    @SerializedName("ham")
    private Integer mIsHam;

    /**
     * Null passes through unchanged, so setSeen(null) clears the read field rather than storing 0,
     * and Gson's default serializer then leaves that key out.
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
