/*
 * Wraps one call to ImapMailSaveApi.save in a cold flow that emits a loading state and then
 * exactly one terminal success or error Resource. The save runs only when the flow is collected,
 * and each new collection repeats it. Header and body are converted by the shared converters in
 * this package just before the call. A failure's details are copied into an ErrorItem.
 */
package app.mail.repository

import account.AccountModel
import app.api.ApiResult
import app.folder.ErrorItem
import app.folder.Resource
import app.mail2.DraftMessageResponse
import app.mail2.ImapMailSaveMessageHeaderRequestModel
import app.mail2.MessageFlagRequest
import app.mail2.SaveSimpleBodyRequest
import app.repository.MessageComposer
import app.mail.save2.ImapMailSaveApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Saves a mail through [ImapMailSaveApi]. Converts the request models into DTOs before
 * the call and emits a loading state first.
 */
class MailSaveRepositoryImpl(
    private val mailSaveApiService: ImapMailSaveApi,
) : MessageComposer {

    /**
     * The folder name and flags go straight to the save call, while header and body are converted
     * first.
     */
    override fun createMessage(
        account: AccountModel,
        header: ImapMailSaveMessageHeaderRequestModel,
        body: SaveSimpleBodyRequest,
        flags: MessageFlagRequest,
        rawFolderName: String,
    ): Flow<Resource<DraftMessageResponse>> = flow {
        // Emitting before the suspending call lets a collector show progress while save is still
        // running.
        emit(Resource.loading(null))
        // An exception thrown by save is not caught here, so it ends the flow at the collector
        // instead of becoming an error Resource.
        when (
            val result = mailSaveApiService.save(
                account,
                rawFolderName,
                header.toMailHeaderDto(),
                body.toMailBodyDto(),
                flags?.toMailboxDetail(),
            )
        ) {
            // Every non-failure result maps to an empty success payload.
            is ApiResult.Success -> emit(Resource.success(DraftMessageResponse()))
            is ApiResult.Loading, is ApiResult.Empty -> emit(Resource.success(DraftMessageResponse()))
            is ApiResult.Failure -> {
                // The error Resource carries no data, and the failure's code, message, throwable,
                // type and related URL are copied field by field.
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
