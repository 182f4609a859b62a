/*
 * Declares a call that posts a list of message-detail request parameters with a token provider and
 * returns an ApiResult of PostResult.
 */
package app.messagedetail.imap

import api.request.TokenProvider
import app.api.ApiResult
import jp.co.weltalin.android.infrastructure.api.commons.MessageDetailRequestParam
import jp.co.weltalin.android.infrastructure.api.messagedetail.PostResult

interface PostMessageDetailApi {
    suspend fun post(
        tokenProvider: TokenProvider,
        params: List<MessageDetailRequestParam>
    ): ApiResult<PostResult>
}
