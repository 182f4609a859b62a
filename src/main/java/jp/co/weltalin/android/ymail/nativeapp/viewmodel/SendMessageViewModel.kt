/*
 * Keeps draft state for the mail compose screen and moves it to and from a DraftRepository.
 * storeMelviRa turns the screen's fields into one MelviRa and saves it in the background,
 * loadMelviRa reads the stored draft for an account and posts it to the draft LiveData, and
 * getAttachFiles then reads attachments from that posted value. deleteMelviRa clears stored drafts
 * but leaves the draft LiveData as it was, so reads after it still see the last loaded draft.
 * getQuoteMailByUid blocks the calling thread on the mail browsing use case.
 */
package jp.co.weltalin.android.ymail.nativeapp.viewmodel

import android.app.Application
import account.AccountId
import account.AccountModel
import app.account6.FolderModel
import mapper.toMessageDetail
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import converter.toAttachmentDataList
import converter.toAttachmentModels
import converter.toPrimaryEntries
import converter.toSecondaryEntries
import detail.MessageDetailData
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailAddressModel
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import melvira.JaMelviRaRecipientType
import melvira.MelviRa
import mail.browsing.DraftRepository
import usecase.MailBrowsingUseCase
import mailsend.ComposeSessionId
import mailsend.SendMessageType
import mail.model.FolderId
import mail.model.MessageId
import mail.RecipientType
import util.getMailboxId

class SendMessageViewModel(
    application: Application,
    private val sendMailMelviRaUseCase: DraftRepository,
    private val getQuoteMailUseCase: MailBrowsingUseCase
) : AndroidViewModel(application) {
    /**
     * Written only by loadMelviRa, through postValue, so a value shows up after the launched
     * coroutine finishes, not when loadMelviRa returns.
     */
    private val _draft = MutableLiveData<MelviRa>()
    var draft: LiveData<MelviRa> = _draft
        private set

    private val _sendstatus = MutableLiveData<FolderModel>()
    private val sendstatus: LiveData<FolderModel> = _sendstatus

    // Blocks the caller until the quoted mail has been read.
    @JvmOverloads
    fun getQuoteMailByUid(
        accountModel: AccountModel,
        uid: String,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ): MessageDetailData? = runBlocking(dispatcher) {
        // Takes only the first emission of the message flow, so later updates are ignored; an
        // empty flow or a null message gives null.
        getQuoteMailUseCase.message(accountModel, uid).firstOrNull()?.toMessageDetail()
    }

    /**
     * Returns as soon as the save is launched, and no success or failure is reported back to the
     * caller.
     */
    @JvmOverloads
    fun storeMelviRa(
        accountId: AccountId,
        originalFolderId: FolderId?,
        composeSessionId: ComposeSessionId?,
        sendMessageType: SendMessageType?,
        sendMessageMid: MessageId?,
        fromAddress: String,
        focusedAddressType: JaMelviRaRecipientType?,
        focusedAddressIndex: Int?,
        subject: String?,
        body: String?,
        attachmentCollapsed: Boolean?,
        initialSubject: String?,
        initialBody: String?,
        initialAttachmentCount: Int?,
        savedDraftMid: MessageId?,
        isChangedDraftMid: Boolean?,
        toAddressList: List<YMailMailAddressModel>?,
        ccAddressList: List<YMailMailAddressModel>?,
        bccAddressList: List<YMailMailAddressModel>?,
        initialToAddressList: List<YMailMailAddressModel>?,
        initialCcAddressList: List<YMailMailAddressModel>?,
        initialBccAddressList: List<YMailMailAddressModel>?,
        attachFileList: List<YMailAttachFileModelBase>?,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) {
        // Runs in viewModelScope, so the save is cancelled if the ViewModel is cleared before it
        // completes.
        viewModelScope.launch(dispatcher) {
            // Every nullable field gets a fixed default: ids become empty, the type becomes
            // SEND_MESSAGE_NEW, focus becomes NONE at index -1, flags become false and the
            // attachment count becomes 0. The recipient lists are joined in To, Cc, Bcc order, and
            // a null list is dropped rather than failing; for example, To [a] with Cc null and Bcc
            // [b] saves the entries for a then b.
            sendMailMelviRaUseCase.saveDraft(
                MelviRa(
                    MelviRa.HeaderAndBody(
                        accountId,
                        originalFolderId ?: FolderId(""),
                        composeSessionId ?: ComposeSessionId(""),
                        sendMessageType ?: SendMessageType.SEND_MESSAGE_NEW,
                        sendMessageMid ?: MessageId(""),
                        fromAddress,
                        focusedAddressType ?: JaMelviRaRecipientType.NONE,
                        focusedAddressIndex ?: -1,
                        subject.orEmpty(),
                        body.orEmpty(),
                        attachmentCollapsed ?: false,
                        initialSubject.orEmpty(),
                        initialBody.orEmpty(),
                        initialAttachmentCount ?: 0,
                        savedDraftMid ?: MessageId(""),
                        isChangedDraftMid ?: false
                    ),
                    listOf(
                        toAddressList?.toSecondaryEntries(RecipientType.To),
                        ccAddressList?.toSecondaryEntries(RecipientType.Cc),
                        bccAddressList?.toSecondaryEntries(RecipientType.Bcc)
                    ).mapNotNull { listOfAddresses ->
                        listOfAddresses
                    }.flatMap { listOfAddresses ->
                        listOfAddresses
                    },
                    listOf(
                        initialToAddressList?.toPrimaryEntries(RecipientType.To),
                        initialCcAddressList?.toPrimaryEntries(RecipientType.Cc),
                        initialBccAddressList?.toPrimaryEntries(RecipientType.Bcc)
                    ).mapNotNull { user ->
                        user
                    }.flatMap { user ->
                        user
                    },
                    attachFileList?.toAttachmentDataList().orEmpty(),
                    null
                )
            )
        }
    }

    @JvmOverloads
    fun loadMelviRa(
        accountModel: AccountModel,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) {
        viewModelScope.launch(dispatcher) {
            // The mailbox id is worked out from the application context and the account before the
            // repository is queried.
            val mailboxId = getMailboxId(getApplication<Application>(), accountModel)
            // first() takes one snapshot of the drafts flow and throws if the flow completes with
            // no value, which fails this coroutine and leaves draft unchanged.
            val melviRa = sendMailMelviRaUseCase.drafts(
                accountModel,
                mailboxId
            ).first()
            // postValue is used because this runs on the given dispatcher, not the main thread.
            _draft.postValue(melviRa)
        }
    }

    @JvmOverloads
    fun deleteMelviRa(
        accountModel: AccountModel,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) {
        viewModelScope.launch(dispatcher) {
            // Only the stored drafts are cleared; _draft keeps its last value.
            sendMailMelviRaUseCase.clearDrafts(accountModel)
        }
    }

    /**
     * Reads whatever draft is loaded now. This is empty until loadMelviRa has posted a value.
     */
    fun getAttachFiles(): List<YMailAttachFileModelBase> {
        // With no loaded draft the result is an empty list, not null.
        val draft = draft.value ?: return emptyList()
        return draft.attachments.toAttachmentModels()
    }
}
