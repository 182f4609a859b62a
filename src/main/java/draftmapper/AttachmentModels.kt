/*
 * Rebuilds attachment models from stored attachment records, choosing the factory by the record's
 * source. New and part records are always restored. Cached records are restored only when their
 * identifier parses as a file URI that still exists, so the list mapper can drop them.
 */
package draftmapper

import java.io.File
import java.net.URI

import jp.co.weltalin.android.ymail.nativeapp.model.CachedAttachmentModel
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModel
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase
import jp.co.weltalin.android.ymail.nativeapp.model.YMailPartAttachFileModel

import melvira.AttachmentSource
import melvira.MelviRaAttachment

private fun MelviRaAttachment.toAttachmentModel(): YMailAttachFileModelBase? = when (attachmentType) {
    AttachmentSource.NEW -> YMailAttachFileModel.restore(
        partId,
        fileName,
        fileSize,
        fileSizeStrict,
        mimeType,
        attachmentId,
        fileIdentifier,
        contentPath,
        thumbnailData
    )
    AttachmentSource.PART -> YMailPartAttachFileModel.createRestored(
        fid,
        encodedMid,
        partId,
        fileName,
        fileSize,
        fileSizeStrict,
        mimeType,
        thumbnailData,
        attachmentId
    )
    AttachmentSource.CACHED -> {
        // A cached attachment is only restored while its file still exists
        val file = try {
            // A malformed URI string, or one that File cannot accept, throws. The catch turns
            // every such failure into null, so the record is skipped rather than failing the whole
            // list.
            File(URI.create(fileIdentifier))
        }
        catch (e: Exception) {
            null
        }
        // A missing file name becomes an empty string and missing thumbnail bytes become an empty
        // array. The file size passed is the strict size only.
        if (file != null && file.exists()) CachedAttachmentModel.createWithThumbnail(file, fileName ?: "", fileSizeStrict, thumbnailData
                ?: ByteArray(0))
        else null
    }
}


/**
 * The output keeps input order but omits cached records whose files are gone or unreadable as
 * URIs.
 */
fun List<MelviRaAttachment>.toAttachmentModels(): List<YMailAttachFileModelBase> {
    return mapNotNull { attachment -> attachment.toAttachmentModel() }
}
