package app.mail.account

import account.AccountModel
import display.ShowDecision
import task.Flow2

interface AccountApi {
    /**
     * Suspending, so callable only from a coroutine or another suspend function.
     */
    suspend fun refreshAccounts()

    val observeAccounts: Flow2<ShowDecision>

    fun getAccountName(account: AccountModel): String
}
