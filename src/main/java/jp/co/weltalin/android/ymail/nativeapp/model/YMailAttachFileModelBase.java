/*
 * Shared state and accessors for attachment models: part id, file name, size in two forms, MIME
 * type, server attachment id, local file identifier and a transient thumbnail. Subclasses supply
 * the content uri, the attachment-id test and the protocol URL. The base reports false for
 * isInlineAttachment and keeps a flag telling whether the instance was restored from saved values.
 */
package jp.co.weltalin.android.ymail.nativeapp.model;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.Serializable;

import protocol.ProtocolType;

/**
 * 添付ファイル情報を保持するModel
 */
public abstract class YMailAttachFileModelBase implements Serializable {

    private static final long serialVersionUID = -1103605688947205779L;
    protected static final String MULTIPART_PROTOCOL = "multipart://";

    protected String mPartId;
    protected String mFileName;
    /**
     * Size in the unit the subclass converts to (megabytes in YMailAttachFileModel), while
     * mFileSizeStrict holds the exact byte count.
     */
    protected float mFileSize;
    protected long mFileSizeStrict;
    protected String mMimeType;
    protected String mAttachmentId;
    protected String mFileIdentifier;
    /**
     * Bitmap is not Serializable, so this field is null after deserialization until a subclass
     * rebuilds it.
     */
    protected transient Bitmap mThumbnail;

    /**
     * YMailAttachFileModel.restore sets this flag to true.
     */
    protected boolean mIsRestored = false; // 復元されたインスタンスかどうかを示す

    /** コンテントURIを文字列で返す */
    public abstract String getContentPath();

    /** ContentURIを返す */
    public abstract Uri getContentUri();

    public abstract boolean hasAttachmentId();

    public abstract String getProtocolUrl(ProtocolType type);

    public String getAttachmentId() {
        return mAttachmentId;
    }

    public String getFileIdentifier() {
        return mFileIdentifier;
    }

    public String getFileName() {
        return mFileName;
    }

    public float getFileSize() {
        return mFileSize;
    }

    public long getFileSizeStrict() {
        return mFileSizeStrict;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getPartId() {
        return mPartId;
    }

    /**
     * Returns the field unchanged; YMailAttachFileModel overrides this to decode again from its
     * stored bytes.
     */
    public Bitmap getThumbnail() {
        return mThumbnail;
    }

    public boolean isInlineAttachment() {
        return false;
    }

    public boolean isRestored() {
        return mIsRestored;
    }

    public void setAttachmentId(String id) {
        mAttachmentId = id;
    }

    public void setPartId(String partId) {
        mPartId = partId;
    }

    public void setThumbnail(Bitmap thumbnail) {
        mThumbnail = thumbnail;
    }
}
