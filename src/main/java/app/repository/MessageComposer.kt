/*
 * Builds a message from header, body and flag request models for one account and a raw folder
 * name. The outcome is streamed as Resource-wrapped DraftMessageResponse values.
 */
package app.repository

import account.AccountModel
import app.folder.Resource
import app.mail2.DraftMessageResponse
import app.mail2.ImapMailSaveMessageHeaderRequestModel
import app.mail2.MessageFlagRequest
import app.mail2.SaveSimpleBodyRequest
import kotlinx.coroutines.flow.Flow

interface MessageComposer {
    fun createMessage(
        account: AccountModel,
        header: ImapMailSaveMessageHeaderRequestModel,
        body: SaveSimpleBodyRequest,
        flag: MessageFlagRequest,
        rawFolderName: String
    ): Flow<Resource<DraftMessageResponse>>
}
