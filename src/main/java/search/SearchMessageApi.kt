/*
 * Contract for searching one account's mailbox by folder, message ids, read filter and keyword.
 * Results are paged by count plus a cursor id or offset, and the call returns folders and
 * messages.
 */
package search

import account.AccountModel
import app.api.ApiResult
import app.folder.MailFilter
import mail.detail.GetMessageApiResponseModel

interface SearchMessageApi {
  @Suppress("LongParameterList")
  suspend fun searchMessages(
    account: AccountModel,
    mailboxId: String?,
    fid: String?,
    uidList: List<String>?,
    count: Int,
    filter: MailFilter,
    keyword: String?,
    offsetMid: String?,
    offsetPosition: Int
  ): ApiResult<GetMessageApiResponseModel>
}
