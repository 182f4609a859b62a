/*
 * Declares suspend calls that post and fetch a mailbox's message filter, each taking a
 * TokenProvider and an optional suspend callback receiving a Long, and returning an ApiResult.
 */
package jp.co.weltalin.android.infrastructure.api.messagefilter

import api.request.TokenProvider
import app.api.ApiResult

interface MessageFilterApi {

    suspend fun postFilter(
        mailboxId: String,
        tokenProvider: TokenProvider,
        value: MessageFilterApiImpl.PostFilterValue,
        suspendBlock: (suspend (Long) -> Unit)?
    ): ApiResult<MessageFilterApiImpl.PostResult>

    suspend fun getFilter(
        mailboxId: String,
        tokenProvider: TokenProvider,
        suspendBlock: (suspend (Long) -> Unit)?
    ): ApiResult<MessageFilterApiImpl.GetResult>
}
