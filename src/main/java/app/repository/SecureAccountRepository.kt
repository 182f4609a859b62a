/*
 * Handles secure-account state keyed by both an AccountModel and an AccountHash identifier.
 * getSecureAccountState streams Content2 values, updateSecurePattern records a pattern id with a
 * millisecond time, and clearSecureAccountIdentifier suspends to clear the identifier.
 */
package app.repository

import account.AccountHash
import account.AccountModel
import popup.content.Content2
import kotlinx.coroutines.flow.Flow

interface SecureAccountRepository {

    fun getSecureAccountState(
        account: AccountModel,
        secureAccountIdentifier: AccountHash
    ): Flow<Content2>

    suspend fun updateSecurePattern(
        account: AccountModel,
        updateTimeMs: Long,
        patternId: String,
        secureAccountIdentifier: AccountHash
    )

    suspend fun clearSecureAccountIdentifier(
        account: AccountModel,
        secureAccountIdentifier: AccountHash
    )
}
