/*
 * Declares one suspending request for a mailbox token, given a TokenProvider and a request
 * parameter.
 */
package emptyfolder

import api.request.TokenProvider
import app.api.ApiResult

interface MailboxTokenApi {
    suspend fun requestMailboxToken(mailboxId: String, tokenProvider: TokenProvider, requestParameter: String) : ApiResult<Any>
}
