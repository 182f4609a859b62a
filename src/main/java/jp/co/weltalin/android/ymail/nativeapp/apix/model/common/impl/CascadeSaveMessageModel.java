/*
 * Request model for saving a message. Header fields come from the base class, and the body and
 * attachments sit in a nested object under the simplebody key. Both setters create that nested
 * CascadeSimpleBodyModel on first use, so setBody and setAttachments can be called in either order
 * and still share one body object.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiSimpleBodyModel;

public class CascadeSaveMessageModel extends CascadeMessageHeaderBaseModel implements IApiSimpleBodyModel<CascadeMessageAttachmentModel> {

    @SerializedName("simplebody")
    private CascadeSimpleBodyModel mSimpleBody;

    @Override
    public void setBody(final String value) {
        if (mSimpleBody == null) {
            mSimpleBody = new CascadeSimpleBodyModel();
        }
        mSimpleBody.setBody(value);
    }

    /**
     * Returns null, without creating a body, when nothing has been set or read, rather than an
     * empty list; getText behaves the same way.
     */
    public List<CascadeMessageAttachmentModel> getAttachments() {
        return mSimpleBody == null
                ? null
                : mSimpleBody.getAttachments();
    }

    public String getText() {
        return mSimpleBody == null
                ? null
                : mSimpleBody.getText();
    }

    @Override
    public void setAttachments(final List<CascadeMessageAttachmentModel> value) {
        if (mSimpleBody == null) {
            mSimpleBody = new CascadeSimpleBodyModel();
        }
        mSimpleBody.setAttachments(value);
    }
}
