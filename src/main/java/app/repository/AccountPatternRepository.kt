package app.repository

import account.AccountModel
import popup.content.Notice
import kotlinx.coroutines.flow.Flow

interface AccountPatternRepository {
    suspend fun updateAccountPattern(
        account: AccountModel,
        updateTimeMs: Long,
        patternId: String
    )

    /**
     * Both suspends and returns a Flow, so a coroutine is needed just to obtain the stream.
     */
    suspend fun getAccountPattern(account: AccountModel): Flow<Notice>
}
