/*
 * Declares a suspend call that lists a mailbox's accounts by id, using a token provider and
 * returning them in an ApiResult.
 */
package jp.co.weltalin.android.infrastructure.api.accounts

import api.request.TokenProvider
import app.api.ApiResult

public interface JwsAccountsApi {
    suspend fun listAccounts(
        mailboxId: String,
        tokenProvider: TokenProvider
    ): ApiResult<List<JwsAccountsApiImpl.Account>>
}
