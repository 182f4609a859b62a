/*
 * Describes one message attachment for Gson: the multipart name, the file name, the disposition,
 * the content id and a reference to the message and part it came from. Setters from
 * IApiMessageAttachmentModel fill these fields before serialization. The nested adapter converts
 * the file name between its JSON string and AttachmentFileName. The local file model is transient,
 * so it stays with the object in memory but is never written to or read from JSON.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import app.attachment.AttachmentFileName;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageAttachmentModel;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase;

public class JWSMessageAttachmentModel implements IApiMessageAttachmentModel {

    @SerializedName("multipartName")
    private String mUri;

    @JsonAdapter(AttachmentFileNameAdapter.class)
    @SerializedName("filename")
    private AttachmentFileName mFileName;

    @SerializedName("disposition")
    private String mDisposition;

    @SerializedName("contentId")
    private String mContentId;

    @SerializedName("messageReference")
    private JWSMessageReference mMessageReference;

    private transient YMailAttachFileModelBase mAttachmentModel;

    public YMailAttachFileModelBase getAttachmentModel() {
        return mAttachmentModel;
    }

    public String getUri() {
        return mUri;
    }

    @Override
    public void setMidAndPartId(String mid, String partId) {
        if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(partId)) {
            mMessageReference = null;
            return;
        }

        // An existing reference is reused and both of its ids are overwritten.
        if (mMessageReference == null) {
            mMessageReference = new JWSMessageReference();
        }
        mMessageReference.setMid(mid);
        mMessageReference.setPartId(partId);
    }

    @Override
    public void setFileName(String fileName) {
        // Wraps the raw name so that the adapter can encode it when the object is written.
        mFileName = new AttachmentFileName(fileName);
    }

    @Override
    public void setDisposition(String disposition) {
        mDisposition = disposition;
    }

    @Override
    public void setUri(String uri) {
        mUri = uri;
    }

    @Override
    public void setFileModel(YMailAttachFileModelBase fileModel){
        mAttachmentModel = fileModel;
    }

    @Override
    public void setSource(String contentId) {
        mContentId = contentId;
    }

    /**
     * Bound to mFileName through JsonAdapter, so Gson uses it instead of reflection for that one
     * field.
     */
    public static class AttachmentFileNameAdapter extends TypeAdapter<AttachmentFileName> {

        @Override
        public AttachmentFileName read(JsonReader in) throws IOException {
            return AttachmentFileName.parse(in.nextString());
        }

        @Override
        public void write(JsonWriter out, AttachmentFileName value) throws IOException {
            // Write the file name without HTML escaping
            out.setHtmlSafe(false);
            // Writes the encoded form from AttachmentFileName, which read turns back through
            // parse.
            out.value(value.encode());
        }
    }
}
