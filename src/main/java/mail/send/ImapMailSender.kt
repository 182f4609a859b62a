/*
 * Sends a mail by turning a header and body into a MimeMessage and passing it to MessageSender,
 * together with an envelope sender and recipient list. Addresses are parsed with toRecipient
 * first, so a bad from address or no usable recipient fails before the sender is called.
 */
package mail.send

import account.AccountModel
import app.api.ApiResult
import app.emoji2.toMailHeaders
import app.emoji2.toMimeEntity
import app.imap4.MessageSender
import app.mail2.ImapMailHeaderCommonRequest
import app.mail2.ImapMailSimpleBodyCommonRequest
import http.multipart.MimeMessage
import mailsend.MailSendResultModel

class ImapMailSender(
    private val sendMessageApi: MessageSender,
) : MailSendService {

    override suspend fun send(
        account: AccountModel,
        header: ImapMailHeaderCommonRequest,
        body: ImapMailSimpleBodyCommonRequest,
    ): ApiResult<MailSendResultModel> {

        // A from address without "@" ends the send here, with an empty error code.
        val sender = toRecipient(header.from)
            ?: return ApiResult.Failure("", "from does not contain @.")

        // Recipients are de-duplicated by their string form
        val recipients = (header.toList + header.ccList + header.bccList)
            .mapNotNull { toRecipient(it) }
            .distinctBy { it.toString() }
        // For example, if every to, cc and bcc entry lacks "@", the list is empty and nothing is
        // sent.
        if (recipients.isEmpty()) {
            return ApiResult.Failure("", "at least one recipient is required.")
        }
        val message = MimeMessage(header.toMailHeaders(false), body.toMimeEntity())
        // Loading is reported as a failure, while Success and Empty both become a success whose
        // model holds null.
        return when (val result = sendMessageApi.sendMessage(account.authenticationId, message, sender, recipients)) {
            is ApiResult.Failure -> ApiResult.Failure(result.code, result.errorMessage, result.throwable, result.errorType, result.relatedUrl)
            is ApiResult.Loading -> return ApiResult.Failure("", "unknown error occurred.")
            is ApiResult.Success, is ApiResult.Empty -> ApiResult.Success(MailSendResultModel(null))
        }
    }
}
