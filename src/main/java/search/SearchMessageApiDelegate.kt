/*
 * Implements the search by passing the arguments to GetMessageService.get in the same order,
 * except uidList, which is not forwarded. The ApiResult from get is returned unchanged.
 */
package search

import account.AccountModel
import app.api.ApiResult
import app.folder.MailFilter
import app.message.GetMessageService
import mail.detail.GetMessageApiResponseModel

class SearchMessageApiDelegate(
  private val getMessageApiService: GetMessageService
) : SearchMessageApi {
  override suspend fun searchMessages(
    account: AccountModel,
    mailboxId: String?,
    fid: String?,
    uidList: List<String>?,
    count: Int,
    filter: MailFilter,
    keyword: String?,
    offsetMid: String?,
    offsetPosition: Int
  ): ApiResult<GetMessageApiResponseModel> {
    return getMessageApiService.get(account, mailboxId, fid, count, filter, keyword, offsetMid, offsetPosition)
  }
}
