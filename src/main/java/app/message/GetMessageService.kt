/*
 * Declares the suspend call that fetches a filtered, paged message listing for an account's
 * mailbox, wrapped in an ApiResult.
 */
package app.message

import account.AccountModel
import app.api.ApiResult
import app.folder.MailFilter
import mail.detail.GetMessageApiResponseModel

interface GetMessageService {

    suspend fun get(account: AccountModel, mailboxId: String?, fid: String?, count: Int, filter: MailFilter, keyword: String?, offsetMid: String?, offsetPosition: Int): ApiResult<GetMessageApiResponseModel>

}
