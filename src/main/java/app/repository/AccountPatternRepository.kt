package app.repository

import account.AccountModel
import popup.content.Notice
import task.Flow2

interface AccountPatternRepository {
    suspend fun updateAccountPattern(
        account: AccountModel,
        updateTimeMs: Long,
        patternId: String
    )

    /**
     * Both suspends and returns a Flow2, so a coroutine is needed just to obtain the stream.
     */
    suspend fun getAccountPattern(account: AccountModel): Flow2<Notice>
}
