package app.mail.save2

import account.AccountModel
import app.api.ApiResult
import app.emoji2.ImapSession
import app.emoji2.toMailHeaders
import app.emoji2.toMimeEntity
import app.mail.save.ImapSaveMessageApi
import app.mail2.ApiMessageFlagRequest
import app.mail2.ImapMailHeaderCommonRequest
import app.mail2.ImapMailSimpleBodyCommonRequest
import app.mail2.SaveMessageResponse
import http.body.ConnectionPool
import http.multipart.MimeMessage

class ImapMailSaveApiServiceImpl(
    private val saveMessageApi: ImapSaveMessageApi,
    private val connectionPoolProvider: (AccountModel) -> ConnectionPool<ImapSession>
) : ImapMailSaveApi {

    override suspend fun save(
        account: AccountModel,
        rawFolderName: String,
        header: ImapMailHeaderCommonRequest,
        body: ImapMailSimpleBodyCommonRequest,
        flag: ApiMessageFlagRequest?
    ): ApiResult<SaveMessageResponse> {
        // The pool is resolved from the account on every call.
        val connectionPool = connectionPoolProvider.invoke(account)

        // Headers are built with the Bcc header kept. A null flag gives an empty flag list, so the
        // message is saved with no flags.
        val result = saveMessageApi.saveMessage(
            imapSessionPool = connectionPool,
            folderName = rawFolderName,
            message = MimeMessage(
                headerFields = header.toMailHeaders(includeBcc = true),
                body = body.toMimeEntity()
            ),
            flags = flag?.toMailLabels() ?: emptyList()
        )

        // Only Success or Failure leave here. Success drops the save result for an empty
        // SaveMessageResponse. Failure keeps every field. Loading and Empty become a Failure with
        // an empty code.
        return when (result) {
            is ApiResult.Success -> ApiResult.Success(SaveMessageResponse())
            is ApiResult.Failure -> ApiResult.Failure(
                code = result.code,
                errorMessage = result.errorMessage,
                throwable = result.throwable,
                errorType = result.errorType,
                relatedUrl = result.relatedUrl
            )
            is ApiResult.Loading, is ApiResult.Empty -> ApiResult.Failure(
                errorMessage = "unknown error occurred.",
                code = "",
            )
        }
    }
}
