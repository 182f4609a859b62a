/*
 * Holds a message body's text and attachment list, mapped by Gson to the text and attachments keys
 * and filled through the IApiSimpleBodyModel setters.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiSimpleBodyModel;

public class JWSSimpleBodyModel implements IApiSimpleBodyModel<JWSMessageAttachmentModel> {

    @SerializedName("text")
    private String mText;

    @SerializedName("attachments")
    private List<JWSMessageAttachmentModel> mAttachments;

    @Override
    public void setBody(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public List<JWSMessageAttachmentModel> getAttachments() {
        return mAttachments;
    }

    @Override
    public void setAttachments(List<JWSMessageAttachmentModel> attachmentList) {
        // Stores the caller's list reference itself, so later changes to that list show through
        // getAttachments.
        mAttachments = attachmentList;
    }

}
