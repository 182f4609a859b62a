/*
 * Declares saving a built message into an account's folder, named by its raw name, with optional
 * flags. The outcome comes back as an ApiResult.
 */
package app.mail.save2

import account.AccountModel
import app.api.ApiResult
import app.mail2.ApiMessageFlagRequest
import app.mail2.ImapMailHeaderCommonRequest
import app.mail2.ImapMailSimpleBodyCommonRequest
import app.mail2.SaveMessageResponse

interface ImapMailSaveApi {

    suspend fun save(
        account: AccountModel,
        rawFolderName: String,
        header: ImapMailHeaderCommonRequest,
        body: ImapMailSimpleBodyCommonRequest,
        flag: ApiMessageFlagRequest?,
    ): ApiResult<SaveMessageResponse>
}
