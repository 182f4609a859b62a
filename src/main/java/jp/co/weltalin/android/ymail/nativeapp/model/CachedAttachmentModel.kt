/*
 * Presents a file already cached on disk as an attachment model. Its content URI is a file URI of
 * the cache, while the init block fills the base-class fields from the original name and size
 * rather than from the cached file.
 */
package jp.co.weltalin.android.ymail.nativeapp.model

import android.net.Uri
import app.announce2.MimeType
import app.util.FileUtils
import draftmapper.decodeBitmap
import protocol.ProtocolType
import java.io.File

/**
 * 事前にキャッシュファイル形式で保持されている添付ファイルのAttachModel
 */
class CachedAttachmentModel(private val cachedFile: File, originalFileName: String, originalFileSize: Long) : YMailAttachFileModelBase() {

    override fun getContentUri(): Uri = Uri.fromFile(cachedFile)

    override fun getContentPath(): String = getContentUri().toString()

    /**
     * No protocol URL exists for a cached file, so every call throws.
     */
    override fun getProtocolUrl(apiVersion: ProtocolType?): String = throw UnsupportedOperationException()

    override fun isInlineAttachment(): Boolean = true

    override fun hasAttachmentId(): Boolean = true

    /**
     * mFileIdentifier becomes the file URI string. The MIME type is guessed from the original
     * name, and the size is stored both exactly and converted to megabytes.
     */
    init {
        mFileIdentifier = getContentPath()
        mMimeType = MimeType.guessContentType(originalFileName)
        mFileName = originalFileName
        mFileSizeStrict = originalFileSize
        mFileSize = FileUtils.bytesToMegabytes(originalFileSize)
    }

    companion object {
        /**
         * Null thumbnailData leaves mThumbnail untouched; otherwise the bytes are decoded into a
         * bitmap.
         */
        fun createWithThumbnail(cachedFile: File, fileName: String, originalFileSizeStrict: Long, thumbnailData: ByteArray?): CachedAttachmentModel =
            CachedAttachmentModel(cachedFile, fileName, originalFileSizeStrict).apply {
                mThumbnail = thumbnailData?.decodeBitmap()
            }
    }
}
