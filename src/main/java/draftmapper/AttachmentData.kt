/*
 * Converts attachment models into attachment records, choosing the source, thumbnail bytes,
 * encoded mid and fid by the model's concrete class. Models without an attachment id produce null,
 * and the list mapper drops them. Any other subclass throws IllegalArgumentException, which aborts
 * the whole list conversion.
 */
package draftmapper

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream

import jp.co.weltalin.android.ymail.nativeapp.model.CachedAttachmentModel
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModel
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase
import jp.co.weltalin.android.ymail.nativeapp.model.YMailPartAttachFileModel

import melvira.AttachmentSource
import melvira.MelviRaAttachment

/**
 * Thumbnails that exist only as bitmaps are stored as PNG bytes. PNG is lossless, so the quality
 * argument of 100 has no effect on the output.
 */
private fun Bitmap.encodePng(): ByteArray {
    val stream = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.PNG, 100, stream)
    return stream.toByteArray()
}

/**
 * The attachment-id check comes before any type test. A model of an unsupported class without an
 * id returns null instead of throwing.
 */
private fun YMailAttachFileModelBase.toAttachmentData() =
    if (hasAttachmentId()) {
        // Only these three subclasses are accepted. For example, a part model maps to PART, and
        // another subclass with an id throws here before any thumbnail is encoded.
        val attachmentSource =
            if (this is YMailAttachFileModel)
                AttachmentSource.NEW
            else
                if (this is YMailPartAttachFileModel)
                    AttachmentSource.PART
                else
                    if (this is CachedAttachmentModel)
                        AttachmentSource.CACHED
                    else
                        throw IllegalArgumentException("AttachmentType could not be determined: ${javaClass.simpleName}")
        // The thumbnail never becomes null. A new file prefers its stored bytes, then encodes its
        // bitmap, and falls back to an empty array. A part file uses only its stored bytes, and a
        // cached file only encodes its bitmap. Only part files carry an encoded mid and fid; the
        // other types pass null.
        MelviRaAttachment(
            fileName,
            fileSize,
            fileSizeStrict,
            mimeType,
            attachmentId,
            fileIdentifier,
            partId,
            if (this is YMailAttachFileModel)
                this.thumbnailData ?: this.thumbnail?.encodePng() ?: ByteArray(0)
            else
                if (this is YMailPartAttachFileModel)
                    this.thumbnailData ?: ByteArray(0)
                else
                    if (this is CachedAttachmentModel)
                        this.thumbnail?.encodePng() ?: ByteArray(0)
                    else
                        throw IllegalArgumentException("ThumbnailData could not be determined: ${javaClass.simpleName}"),
            attachmentSource,
            contentPath,
            if (this is YMailAttachFileModel)
                null
            else
                if (this is YMailPartAttachFileModel)
                    this.encodedMid
                else
                    if (this is CachedAttachmentModel)
                        null
                    else
                        throw IllegalArgumentException("EncodedMid could not be determined: ${javaClass.simpleName}"),
            if (this is YMailAttachFileModel)
                null
            else
                if (this is YMailPartAttachFileModel)
                    this.fid
                else
                    if (this is CachedAttachmentModel)
                        null
                    else
                        throw IllegalArgumentException("Fid could not be determined: ${javaClass.simpleName}")
        )
    } else
        null

/**
 * The output keeps input order but can be shorter, because entries without an attachment id are
 * skipped.
 */
fun List<YMailAttachFileModelBase>.toAttachmentDataList(): List<MelviRaAttachment> {
    return mapNotNull { model -> model.toAttachmentData() }
}
