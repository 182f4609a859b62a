/*
 * Declares two suspend calls for fetching message details: one batched together with folder and
 * message-list data for pushed messages, and one plain detail request.
 */
package app.mail.messagedetail

import account.AccountModel
import app.api.ApiResult
import mail.detail.MessageDetailApiResponseModel
import mail.detail.PushedMessageDetailApiResponseModel

interface MessageDetailApi {
    suspend fun postByPushed(
        account: AccountModel,
        mailboxId: String?,
        folderId: String?,
        oldFolderId: String?,
        rawFolderName: String?,
        uidList: List<String>,
        blockImageSetting: String?
    ): ApiResult<PushedMessageDetailApiResponseModel>

    /**
     * truncateAt and blockImageSetting default to null, so callers may leave them out.
     */
    suspend fun post(
        account: AccountModel,
        folderId: String?,
        rawFolderName: String?,
        uidList: List<String>,
        truncateAt: Int? = null,
        blockImageSetting: String? = null
    ): ApiResult<MessageDetailApiResponseModel>
}
