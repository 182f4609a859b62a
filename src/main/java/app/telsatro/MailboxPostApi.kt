/*
 * Declares a suspend call that posts a message update to a mailbox by ID. It takes a token
 * provider, a query string and an untyped request body, and exposes an apiName.
 */
package app.telsatro

import api.request.TokenProvider
import app.api.ApiResult
import jp.co.weltalin.android.infrastructure.api.updatemessage.PostResponse

/**
 * メールボックスに対する api を実行するインターフェース
 */

interface MailboxPostApi {

    suspend fun postUpdateMessage(
        mailboxId: String,
        tokenProvider: TokenProvider,
        query: String,
        request: Any
    ): ApiResult<PostResponse>

    val apiName: String
}
