/*
 * Saves a draft from header and body request models for one account, streaming the outcome as
 * Resource-wrapped MailSendResultModel values; it takes no flag or folder name.
 */
package app.repository

import account.AccountModel
import app.folder.Resource
import app.mail2.ImapMailSaveMessageHeaderRequestModel
import app.mail2.SaveSimpleBodyRequest
import mailsend.MailSendResultModel
import kotlinx.coroutines.flow.Flow

interface DraftComposer {
    fun createDraftMessage(
        account: AccountModel,
        header: ImapMailSaveMessageHeaderRequestModel,
        body: SaveSimpleBodyRequest
    ): Flow<Resource<MailSendResultModel>>

}
