/*
 * Downloads a message's attachment parts into per-part cache files and merges their progress into
 * one observable state. loadAttachments builds one LiveData per attachment part via loadAttachment
 * and combines them in a MediatorLiveData that recomputes the state through resolveState on each
 * emission. The latest combined LiveData is kept in state so reset can force Reset, which later
 * loader updates then keep.
 */
package jp.co.weltalin.android.ymail.presentation.sendmessage

import android.app.Application
import android.net.Uri

import account.AccountModel

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged

import app.mail.util.AttachmentHelper
import app.mail.util.BodyFormatter

import app.crypto.AesCrypto

import mail.detail.ContentTransferEncoding

import app.account6.AccountImage

import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.nativeapp.model.CachedAttachmentModel
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase

import java.io.File
import java.io.IOException

import javax.crypto.Cipher
import javax.crypto.CipherOutputStream

import kotlinx.coroutines.flow.map

import app.folder.ErrorItem
import app.folder.Resource
import app.folder.ResourceStatus

import usecase.MailBrowsingUseCase

internal class LoadAttachmentViewModel(
    private val mailBrowsingUseCase: MailBrowsingUseCase,
    application: Application
) : AndroidViewModel(application) {

    /**
     * Output of the most recent loadAttachments call; null until that is first called, in which
     * case reset does nothing.
     */
    private var state: MutableLiveData<AttachmentsLoadingState>? = null

    private fun loadAttachment(
        account: AccountModel,
        folderId: String,
        folderRawName: String,
        uid: String,
        part: AccountImage
    ): LiveData<Resource<YMailAttachFileModelBase>> {
        // No file to write to means the part fails at once with an error Resource, without any
        // download.
        val file = AttachmentHelper.getAttachmentFile(
            getApplication(),
            account.accountId,
            folderId,
            uid,
            part
        ) ?: return MutableLiveData(
            Resource.error(
                null,
                ErrorItem("", "file creation failed.")
            )
        )
        val uri = Uri.fromFile(file)
        // A non-empty existing file is treated as an already downloaded part and reused; an empty
        // or missing one is downloaded again.
        return if (file.isFile && file.length() > 0) {
            MutableLiveData(
                Resource.success(
                    CachedAttachmentModel(
                        file,
                        part.fileName,
                        part.size
                    )
                )
            )
        } else {
            val outputStream = try {
                (getApplication<YMailApplication>()
                    .contentResolver
                    .openOutputStream(uri) ?: throw IOException())
                    .let {
                        // Bytes from the download pass through an encrypting cipher, so the cache
                        // file holds ciphertext rather than the raw attachment.
                        CipherOutputStream(
                            it,
                            AesCrypto.createCipher(
                                getApplication(),
                                Cipher.ENCRYPT_MODE
                            )
                        )
                    }
            } catch (e: IOException) {
                // Returning from inside the catch gives the caller an error Resource instead of
                // letting the IOException escape.
                return MutableLiveData(
                    Resource.error(
                        null,
                        ErrorItem("", "file creation failed.", e)
                    )
                )
            }
            val attachmentId = part.partId
            // Download statuses are translated one to one; only SUCCESS carries data, the cached
            // file model, pointing at the same file written above.
            mailBrowsingUseCase.downloadAttachment(
                account,
                folderRawName,
                uid,
                attachmentId,
                ContentTransferEncoding.fromName(part.mimeType),
                outputStream
            ).map { resource ->
                when (resource.status) {
                    ResourceStatus.SUCCESS -> Resource.success(
                        CachedAttachmentModel(file, part.fileName, part.size)
                    )
                    ResourceStatus.LOADING -> Resource.loading(null)
                    ResourceStatus.ERROR -> Resource.error(null, resource.errorItem)
                }
            }.asLiveData()
        }
    }

    // Completed once every part succeeded, Failure if any part failed, otherwise still in progress
    private fun resolveState(resources: List<Resource<YMailAttachFileModelBase>?>): AttachmentsLoadingState {
        // all() is true on an empty list, so no parts yields Completed with an empty list.
        // Example: statuses SUCCESS, LOADING and not-yet-emitted give Success; SUCCESS, ERROR,
        // LOADING give Failure.
        return if (resources.all { it?.status == ResourceStatus.SUCCESS }) {
            AttachmentsLoadingState.Completed(
                resources.mapNotNull { it?.data }
            )
        } else if (resources.any { it?.status == ResourceStatus.ERROR }) {
            AttachmentsLoadingState.Failure
        } else {
            AttachmentsLoadingState.Success
        }
    }

    fun reset() {
        state?.value =
            AttachmentsLoadingState.Reset
    }

    fun loadAttachments(
        account: AccountModel,
        folderId: String,
        folderRawName: String,
        uid: String,
        PartEntities: List<AccountImage>
    ): LiveData<AttachmentsLoadingState> {
        val attachmentParts = BodyFormatter.findAttachmentPartList(PartEntities)
        val loaders: List<LiveData<Resource<YMailAttachFileModelBase>>> =
            attachmentParts.map { loadAttachment(account, folderId, folderRawName, uid, it) }
        // Once reset, further updates from the loaders keep the Reset state
        return MediatorLiveData<AttachmentsLoadingState>().apply {
            // With no attachment parts no loader ever emits, so Completed is set here at once
            if (loaders.isEmpty()) value = resolveState(emptyList())
            loaders.forEach { loader ->
                addSource(loader) {
                    value = if (state?.value != AttachmentsLoadingState.Reset) {
                        // Each emission re-reads the latest value of every loader, so the state
                        // reflects all parts, not just the one that changed.
                        resolveState(loaders.map { it.value })
                    } else {
                        AttachmentsLoadingState.Reset
                    }
                }
            }
        }.distinctUntilChanged().also {
            // Keeping this object lets reset set Reset on the very LiveData the caller observes;
            // distinctUntilChanged then drops repeated equal states such as consecutive Success
            // values.
            state = it as MutableLiveData<AttachmentsLoadingState>
        }
    }
}
