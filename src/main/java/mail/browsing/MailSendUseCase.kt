/*
 * Both public methods turn the header with toRequest(action) and the body with toRequest(), then
 * pass them to one repository and return that repository's flow unchanged. The save action decides
 * the thread headers: a reply or forward builds them from the referenced mail, an edited mail
 * keeps its own, and no action starts none. Ids are stored without angle brackets. Each
 * attachment's MIME type is split into main and sub parts, with defaults for missing parts.
 */
package mail.browsing

import account.AccountModel
import app.folder.Resource
import app.mail2.DraftMessageResponse
import app.mail2.ImapMailSaveAttachmentRequest
import app.mail2.ImapMailSaveAttachmentRequestModel
import app.mail2.ImapMailSaveMessageHeaderRequestDataModel
import app.mail2.ImapMailSaveMessageHeaderRequestModel
import app.mail2.ImapMailSaveSimpleBodyRequestDataModel
import app.mail2.MailSaveAction
import app.mail2.MessageFlagRequest
import app.mail2.SaveSimpleBodyRequest
import app.mail2.toAddressRequest
import app.mail2.toMessageFlagRequest
import app.repository.DraftComposer
import app.repository.MailSyncService
import app.repository.MessageComposer
import kotlinx.coroutines.flow.Flow
import mailsend.MailSendResultModel
import java.util.Date
import java.util.UUID

/**
 * Sends a composed mail through the send repository, or saves it as a draft through the save
 * repository. The screen's data models are turned into request models here: the date and a new
 * Message-ID are set, and In-Reply-To/References come from the save action.
 */
class MailSendUseCase(
    private val mailSendRepository: DraftComposer,
    private val mailSaveRepository: MessageComposer,
    private val mailOperationRepository: MailSyncService
) {
    /**
     * Unlike saveMessage, no flag request or folder name goes with the mail.
     */
    fun sendMessage(
        account: AccountModel,
        header: ImapMailSaveMessageHeaderRequestDataModel,
        body: ImapMailSaveSimpleBodyRequestDataModel,
        action: MailSaveAction?
    ): Flow<Resource<MailSendResultModel>> {
        return mailSendRepository.createDraftMessage(account, header.toRequest(action), body.toRequest())
    }

    /**
     * Saves into the draft folder the caller names. An edited draft keeps the flags it had; a new
     * one carries none.
     */
    fun saveMessage(
        account: AccountModel,
        header: ImapMailSaveMessageHeaderRequestDataModel,
        body: ImapMailSaveSimpleBodyRequestDataModel,
        action: MailSaveAction?,
        draftFolderName: String
    ): Flow<Resource<DraftMessageResponse>> {
        // A new draft, a reply, an edited sent mail, a null action or an edited draft without a
        // flag all get the request with all seven fields null.
        val flag = (action as? MailSaveAction.EditedDraft)?.flag?.toMessageFlagRequest()
            ?: MessageFlagRequest(null, null, null, null, null, null, null)
        // draftFolderName is passed on as given.
        return mailSaveRepository.createMessage(account, header.toRequest(action), body.toRequest(), flag, draftFolderName)
    }

    /**
     * Each call stamps the current time and a fresh random Message-ID, so converting the same
     * header twice gives two different ids.
     */
    private fun ImapMailSaveMessageHeaderRequestDataModel.toRequest(action: MailSaveAction?): ImapMailSaveMessageHeaderRequestModel {
        val inReplyTo: String?
        val references: List<String>
        // Every branch assigns both values, which the vals need before the model is built.
        when (action) {
            is MailSaveAction.ReplayOrForward -> {
                inReplyTo = action.referencedMessageId
                // Example: referencedReferences "<a> <b>" and referencedMessageId "<c>" give a, b,
                // c once brackets are removed; the replied-to id goes last, and a null id adds
                // nothing.
                references = splitReferences(action.referencedReferences) + listOfNotNull(action.referencedMessageId)
            }
            is MailSaveAction.EditedSent -> {
                // An edited mail keeps the thread headers it already carried instead of deriving
                // new ones.
                inReplyTo = action.inReplyTo
                references = splitReferences(action.references)
            }
            is MailSaveAction.EditedDraft -> {
                inReplyTo = action.inReplyTo
                references = splitReferences(action.references)
            }
            null -> {
                // A mail with no action starts no thread.
                inReplyTo = null
                references = emptyList()
            }
        }
        // The Message-ID domain is whatever follows the first '@' of the sender, so "name@host"
        // gives "uuid@host"; with no '@' the whole address is used. removeSurrounding strips only
        // when both brackets are present, so "<x" stays as it is.
        return ImapMailSaveMessageHeaderRequestModel(
            date = Date(),
            from = from.toAddressRequest(),
            toList = toList.orEmpty().map { it.toAddressRequest() },
            ccList = ccList.orEmpty().map { it.toAddressRequest() },
            bccList = bccList.orEmpty().map { it.toAddressRequest() },
            subject = subject.orEmpty(),
            // The headers bracket each id themselves (email.Header); ids read from mail come bracketed.
            messageId = UUID.randomUUID().toString() + "@" + from.email.substringAfter('@'),
            inReplyTo = inReplyTo?.removeSurrounding("<", ">"),
            references = references.map { it.removeSurrounding("<", ">") },
        )
    }

    /**
     * Splits on space, tab, CR and LF and drops the empty pieces, so runs of whitespace or folded
     * header lines yield no blank ids. Example: "a  b\r\n c" gives a, b, c; null gives an empty
     * list.
     */
    private fun splitReferences(references: String?): List<String> =
        references?.split(' ', '\t', '\r', '\n')?.filter { it.isNotEmpty() }.orEmpty()

    /**
     * A null body text becomes an empty string.
     */
    private fun ImapMailSaveSimpleBodyRequestDataModel.toRequest(): SaveSimpleBodyRequest =
        SaveSimpleBodyRequest(
            text = text.orEmpty(),
            attachments = attachments.map { it.toRequest() },
        )

    private fun ImapMailSaveAttachmentRequest.toRequest(): ImapMailSaveAttachmentRequestModel {
        // With limit 2, everything after the first slash stays in the sub part.
        val type = mimeType.split('/', limit = 2)
        // Examples: "image/png" gives image and png; "text" or "text/" gives text and
        // octet-stream; "" gives application and octet-stream; "/png" gives application and png.
        return ImapMailSaveAttachmentRequestModel(
            mimeTypeMain = type[0].ifEmpty { "application" },
            mimeTypeSub = type.getOrNull(1)?.ifEmpty { null } ?: "octet-stream",
            fileName = fileName,
            fileSize = fileSize,
            getStream = getStream,
        )
    }
}
