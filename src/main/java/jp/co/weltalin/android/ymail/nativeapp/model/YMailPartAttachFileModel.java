/*
 * Represents an attachment that is a part of an existing message, identified by folder id, encoded
 * message id and part id rather than by a local file, so it has no content path or URI. The
 * thumbnail is kept as raw bytes and decoded into a Bitmap on demand. getProtocolUrl turns the ids
 * into the reference form of the chosen protocol. createRestored builds the same object but marks
 * it restored, keeps a non-empty attachment id and decodes the thumbnail at once.
 */
package jp.co.weltalin.android.ymail.nativeapp.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import protocol.ProtocolType;

public class YMailPartAttachFileModel extends YMailAttachFileModelBase {
    private static final String UPLOAD_URI_FORMAT = "message://%s/%s/%s";

    private static final long serialVersionUID = 6305347669500900600L;
    private static final float ATTACHMENT_MIN_SIZE = 0.01f;

    private byte[] mThumbnailData;
    private String mFid;
    private String mEncodedMid;

    public YMailPartAttachFileModel(String fid, String encodedMid, String partId, String fileName, float fileSize, long fileSizeStrict, String mimeType, byte[] thumbnailData) {
        mFid = fid;
        mEncodedMid = encodedMid;
        mPartId = partId;
        mFileName = fileName;
        mMimeType = mimeType;
        mThumbnailData = thumbnailData;
        // Sizes below 0.01 are raised to it, so a reported size of 0 becomes 0.01.
        mFileSize = Math.max(fileSize, ATTACHMENT_MIN_SIZE);
        mFileSizeStrict = fileSizeStrict;
    }

    @Override
    public String getContentPath() {
        return null;
    }

    @Override
    public Uri getContentUri() {
        return null;
    }

    @Override
    public Bitmap getThumbnail() {
        // Decodes again when no bitmap exists yet or the cached one was recycled; with no bytes
        // nothing is decoded, and bytes BitmapFactory cannot decode yield null.
        if (mThumbnail == null || mThumbnail.isRecycled()) {
            final byte[] data = mThumbnailData;
            if (data != null && data.length > 0) {
                mThumbnail = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        }

        return mThumbnail;
    }

    @Override
    public String getProtocolUrl(ProtocolType protocolType) {
        if (protocolType == ProtocolType.JWS_V3) {
            return "multipart://" + mPartId;
        } else {
            return String.format(UPLOAD_URI_FORMAT, mFid, mEncodedMid, mPartId);
        }
    }

    @Override
    public boolean hasAttachmentId() {
        return true;
    }

    public String getEncodedMid() {
        return mEncodedMid;
    }

    public String getFid() {
        return mFid;
    }

    public static YMailPartAttachFileModel createRestored(String fid, String encodedMid, String partId, String fileName, float filesize, long fileSizeStrict, String mimeType, byte[] thumbnailData, String attachmentId) {
        YMailPartAttachFileModel subject = new YMailPartAttachFileModel(fid, encodedMid, partId, fileName, filesize, fileSizeStrict, mimeType, thumbnailData);
        if (!TextUtils.isEmpty(attachmentId)) {
            subject.setAttachmentId(attachmentId);
        }
        if (thumbnailData != null && thumbnailData.length > 0) {
            subject.mThumbnail = BitmapFactory.decodeByteArray(thumbnailData, 0, thumbnailData.length);
        }
        subject.mIsRestored = true;
        return subject;
    }

    public byte[] getThumbnailData() {
        return mThumbnailData;
    }
}
