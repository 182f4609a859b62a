/*
 * Holds a plain message body: the text under the key text, and the attachments under the key
 * attachment, which is singular even though it holds a list. setBody writes the text that getText
 * reads back, and the attachment list is stored and returned as passed, without copying.
 * CascadeSaveMessageModel nests one of these under simplebody.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiSimpleBodyModel;

public class CascadeSimpleBodyModel implements IApiSimpleBodyModel<CascadeMessageAttachmentModel> {

    @SerializedName("text")
    private String mText;

    @SerializedName("attachment")
    private List<CascadeMessageAttachmentModel> mAttachments;

    @Override
    public void setBody(String value) {
        mText = value;
    }

    public List<CascadeMessageAttachmentModel> getAttachments() {
        return mAttachments;
    }

    public String getText() {
        return mText;
    }

    @Override
    public void setAttachments(List<CascadeMessageAttachmentModel> value) {
        mAttachments = value;
    }
}
