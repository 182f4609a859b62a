/*
 * Defines a suspending send contract that takes an account, header and body and returns an
 * ApiResult of MailSendResultModel, which ImapMailSender implements.
 */
package mail.send

import account.AccountModel
import app.api.ApiResult
import app.mail2.ImapMailHeaderCommonRequest
import app.mail2.ImapMailSimpleBodyCommonRequest
import mailsend.MailSendResultModel

interface MailSendService {
    suspend fun send(
        account: AccountModel,
        header: ImapMailHeaderCommonRequest,
        body: ImapMailSimpleBodyCommonRequest,
    ): ApiResult<MailSendResultModel>
}
