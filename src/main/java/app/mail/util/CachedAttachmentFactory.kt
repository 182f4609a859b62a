/*
 * Copies an attachment's content into an encrypted per-account cache file and returns a model
 * describing it. The content stream is opened first, then the cache file is resolved from the
 * account id and the file identifier. An existing non-empty cache file is treated as already saved
 * and is reused without rewriting.
 */
package app.mail.util

import android.content.Context
import account.AccountId
import account.AccountModel
import app.crypto.AesCrypto
import jp.co.weltalin.android.ymail.nativeapp.model.CachedAttachmentModel
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModel
import app.mail.util.InlineImageCache.getCacheFile
import app.mail.util.InlineImageCache.toSafeFileName
import java.io.File
import java.io.FileNotFoundException

fun createCachedAttachment(
        context: Context,
        accountModel: AccountModel,
        attachFileModel: YMailAttachFileModel
): CachedAttachmentModel? {
    val inputStream = try {
        context.contentResolver.openInputStream(attachFileModel.contentUri)
    } catch (e: FileNotFoundException) {
        // A missing content source means no cached attachment, and no file is touched.
        return null
    }

    val cacheFile = attachmentFile(
            context,
            accountModel.accountId,
            attachFileModel.fileIdentifier
    ) ?: run {
        // Closes the stream opened above when no cache file can be resolved, so it is not left
        // open on this early return.
        inputStream?.close()
        return null
    }

    val attachmentModel = CachedAttachmentModel(
            cacheFile,
            attachFileModel.getFileName(),
            attachFileModel.getFileSizeStrict()
    )

    // キャッシュファイルが存在する場合は、保存済みファイルとみなし再書込し無い
    if (cacheFile.isFile && cacheFile.length() > 0) {
        inputStream?.close()
        return attachmentModel
    }

    // Streamからキャッシュファイルを作成する
    AesCrypto.encryptFile(context, inputStream, cacheFile)
    return attachmentModel
}

private fun attachmentFile(context: Context, accountId: AccountId, fileIdentifier: String): File? {
    // The account id is prefixed to the identifier, so the same identifier under two accounts maps
    // to different names.
    return getCacheFile(context, toSafeFileName("${accountId.value}_$fileIdentifier"))
}
