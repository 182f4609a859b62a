/*
 * Declares a token request for a mailbox that takes a request parameter and a provider and returns
 * an untyped ApiResult.
 */
package mail.imap

import api.request.TokenProvider
import app.api.ApiResult

interface MailboxRequestApi {
    val mailboxId: String

    suspend fun requestToken(
        mailboxId: String,
        requestParameter: String,
        tokenProvider: TokenProvider
    ): ApiResult<Any>
}
