/*
 * Wraps one call to MailSendService.send in a cold flow: loading first, then a single success or
 * error Resource. The call runs anew on each collection. Unlike the save path, no folder or flags
 * are passed, only the account and the converted header and body.
 */
package app.mail.repository

import account.AccountModel
import app.api.ApiResult
import app.folder.ErrorItem
import app.folder.Resource
import app.mail2.ImapMailSaveMessageHeaderRequestModel
import app.mail2.SaveSimpleBodyRequest
import app.repository.DraftComposer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import mail.send.MailSendService
import mailsend.MailSendResultModel

/**
 * Sends a mail through [MailSendService.send]. Converts the request models into DTOs before
 * the call and emits a loading state first.
 */
class MailSendRepositoryImpl(
    private val mailSendApiService: MailSendService,
) : DraftComposer {

    override fun createDraftMessage(
        account: AccountModel,
        header: ImapMailSaveMessageHeaderRequestModel,
        body: SaveSimpleBodyRequest,
    ): Flow<Resource<MailSendResultModel>> = flow {
        // Loading goes out before send suspends, so collectors always see it first.
        emit(Resource.loading(null))
        // Any exception from send propagates to the collector rather than being turned into an
        // error Resource.
        when (val result = mailSendApiService.send(account, header.toMailHeaderDto(), body.toMailBodyDto())) {
            // Both non-failure results map to an empty success payload.
            is ApiResult.Success -> emit(Resource.success(MailSendResultModel()))
            is ApiResult.Loading, is ApiResult.Empty -> emit(Resource.success(MailSendResultModel()))
            is ApiResult.Failure -> {
                // A failure yields an error Resource with no data, with each failure field copied
                // into the ErrorItem.
                emit(
                    Resource.error(
                        null,
                        ErrorItem(
                            errorCode = result.code,
                            errorMessage = result.errorMessage,
                            throwable = result.throwable,
                            type = result.errorType,
                            relatedUrl = result.relatedUrl,
                        ),
                    ),
                )
            }
        }
    }
}
