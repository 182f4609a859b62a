/*
 * Describes one mail attachment, either picked by the user as a Uri or restored from saved values.
 * The Uri constructor records the uri and its string form; populateFromUri then fills in the name,
 * size and MIME type, querying the content provider for content: uris or reading the File for
 * file: uris. restore rebuilds an instance from stored fields and marks it restored. The Uri and
 * the Bitmap are transient, so after deserialization getContentUri and getThumbnail rebuild them
 * lazily from mContentPath and mThumbnailData.
 */
package jp.co.weltalin.android.ymail.nativeapp.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import app.util.FileUtils;

import app.mail.util.AttachmentHelper;

import draftmapper.BitmapDecodeKt;

import java.io.File;

import app.announce2.MimeType;

import protocol.ProtocolType;

/**
 * 添付ファイル情報を保持するModel
 */
public class YMailAttachFileModel extends YMailAttachFileModelBase {

    private static final long serialVersionUID = 3181603192556724931L;
    private static final String UPLOAD_PROTOCOL = "upload://";

    public static final String CONTENT_SCHEME = "content";
    public static final String FILE_SCHEME = "file";

    /**
     * Encoded thumbnail bytes, which are serialized and serve as the lasting source for the
     * transient mThumbnail.
     */
    private byte[] mThumbnailData;

    /**
     * android.net.Uri is not Serializable, so it is transient and getContentUri re-parses it from
     * mContentPath.
     */
    private transient Uri mContentUri;
    private String mContentPath;

    /**
     * Stores the values unchanged, with filePath going into mFileIdentifier; only restore calls
     * this constructor.
     */
    private YMailAttachFileModel(String partId, String fileName, float fileSize, long fileSizeStrict, String mimeType, String attachmentId, String filePath, String contentPath, byte[] thumbnail) {
        mPartId = partId;
        mFileName = fileName;
        mFileSize = fileSize;
        mFileSizeStrict = fileSizeStrict;
        mMimeType = mimeType;
        mAttachmentId = attachmentId;
        mFileIdentifier = filePath;
        mContentPath = contentPath;
        mThumbnailData = thumbnail;
    }

    /**
     * With a null uri every field keeps its default. Name, size and type are not read here;
     * populateFromUri fills them afterwards.
     */
    public YMailAttachFileModel(Context context, Uri uri) {
        if (uri == null) return;
        mContentUri = uri;
        mContentPath = uri.toString();
        mFileIdentifier = AttachmentHelper.getFilePathFromUri(context, uri);
    }

    /**
     * Returns early, leaving all fields unchanged, when context or uri is null, when the query
     * returns null, or when the cursor has no row.
     */
    private void readContentMetadata(Context context, Uri uri) {
        if (context == null || uri == null) return;
        ContentResolver resolver = context.getContentResolver();
        Cursor returnCursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
        if (returnCursor == null) return;
        try {
            if (!returnCursor.moveToFirst()) return;

            mMimeType = resolver.getType(uri);
            mFileName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            // SIZEインデックスを使用して添付ファイルのサイズを確認する
            long size = returnCursor.getLong(returnCursor.getColumnIndex(OpenableColumns.SIZE));
            File file = null;
            try {
                // A size of zero or less means the provider gave no usable size, so the content is
                // copied to a temp file and measured. The finally block deletes that copy, so only
                // the size is kept. A failed copy throws IllegalArgumentException after the name
                // and MIME type are already set, and the outer finally still closes the cursor.
                if (size <= 0) {
                    // インデックスからサイズが取得できない場合、ファイルを保存しサイズを確認する
                    file = AttachmentHelper.copyUriToTempFile(context, uri);
                    if (file == null) throw new IllegalArgumentException();
                    size = file.length();
                }
                mFileSizeStrict = size;
                // mFileSizeStrict keeps the exact byte count, and mFileSize holds the megabyte
                // figure produced by FileUtils.
                mFileSize = FileUtils.bytesToMegabytes(size);
            } finally {
                if (file != null) {
                    file.delete();
                }
            }
        } finally {
            returnCursor.close();
        }
    }

    /**
     * 保存済みの値からインスタンスを復元する
     */
    public static YMailAttachFileModel restore(String partId, String fileName, float fileSize, long fileSizeByte, String mimeType, String attachmentId, String filePath, String contentPath, byte[] thumbnail) {
        YMailAttachFileModel result = new YMailAttachFileModel(partId, fileName, fileSize, fileSizeByte, mimeType, attachmentId, filePath, contentPath, thumbnail);
        // An empty array is treated the same as no thumbnail, so mThumbnail stays null.
        if (thumbnail != null && thumbnail.length > 0) {
            result.mThumbnail = BitmapDecodeKt.decodeBitmap(thumbnail);
        }
        // Marks that the instance came from saved values rather than from a uri.
        result.mIsRestored = true;
        return result;
    }

    public String getContentPath() {
        return mContentPath;
    }

    public Uri getContentUri() {
        // The parsed Uri is cached, so later calls reuse it.
        if (mContentUri == null && mContentPath != null) {
            mContentUri = Uri.parse(mContentPath);
        }
        return mContentUri;
    }

    public Bitmap getThumbnail() {
        // A recycled Bitmap can no longer be drawn, so it is decoded again from the stored bytes.
        // With no bytes, the current value is returned unchanged.
        if (mThumbnail == null || mThumbnail.isRecycled()) {
            if (mThumbnailData != null && mThumbnailData.length > 0) {
                mThumbnail = BitmapDecodeKt.decodeBitmap(mThumbnailData);
            }
        }
        return mThumbnail;
    }

    public String getProtocolUrl(ProtocolType protocolType) {
        if (protocolType == ProtocolType.CASCADE) {
            return UPLOAD_PROTOCOL + mAttachmentId;
        } else {
            return MULTIPART_PROTOCOL + hashCode();
        }
    }

    public boolean hasAttachmentId() {
        return (!TextUtils.isEmpty(mAttachmentId));
    }

    public byte[] getThumbnailData() {
        return mThumbnailData;
    }

    /**
     * 添付ファイルのファイル名/サイズ/MIMEタイプを取得する
     */
    public void populateFromUri(Context context) {
        // This reads the field directly, not getContentUri, so an instance built by restore or by
        // deserialization has no uri here and nothing is filled in.
        if (mContentUri == null) {
            return;
        }
        String scheme = mContentUri.getScheme();
        // Schemes are compared ignoring case. Any other scheme, such as http, leaves the fields
        // unchanged.
        if (CONTENT_SCHEME.equalsIgnoreCase(scheme)) {
            readContentMetadata(context, mContentUri);
        } else if (FILE_SCHEME.equalsIgnoreCase(scheme)) {
            String path = mContentUri.getPath();

            // File.length() returns 0 for a missing file, so both size fields become the zero-byte
            // values.
            File file = new File(path);
            mFileSizeStrict = file.length();
            mFileSize = FileUtils.bytesToMegabytes(file.length());

            mFileName = file.getName();
            mMimeType = MimeType.guessContentType(path);
        }
    }
}
