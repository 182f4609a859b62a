/*
 * Attachment entry whose disposition and uri are written by Gson as "disposition" and
 * "attachment", while the mid, part id, file name and file model are transient and live only in
 * memory. The interface setters fill it in, and the getters read back the in-memory values and the
 * uri. setSource discards its argument.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageAttachmentModel;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase;

public class CascadeMessageAttachmentModel implements IApiMessageAttachmentModel {

    @SerializedName("disposition")
    private String mDisposition;

    @SerializedName("attachment")
    private String mUri;

    /**
     * Transient: Gson skips these fields, so they are lost on a JSON round trip and must be set
     * again, the ids through setMidAndPartId.
     */
    private transient String mMid;

    private transient String mPartId;

    private transient String mFileName;

    private transient YMailAttachFileModelBase mFileModel;

    @Override
    public void setDisposition(final String disposition) {
        mDisposition = disposition;
    }

    @Override
    public void setFileName(final String fileName) {
        mFileName = fileName;
    }

    @Override
    public void setUri(final String uri) {
        mUri = uri;
    }

    @Override
    public void setFileModel(final YMailAttachFileModelBase fileModel) {
        mFileModel = fileModel;
    }

    @Override
    public void setSource(final String source) {
        // noop.
    }

    @Override
    public void setMidAndPartId(final String mid, final String partId) {
        mMid = mid;
        mPartId = partId;
    }

    public YMailAttachFileModelBase getFileModel() {
        return mFileModel;
    }

    public String getMid() {
        return mMid;
    }

    public String getPartId() {
        return mPartId;
    }

    public String getUri() {
        return mUri;
    }

}
