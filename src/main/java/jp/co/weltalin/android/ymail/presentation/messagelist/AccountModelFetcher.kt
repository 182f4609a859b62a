/*
 * Suspends until the repository's current-account flow yields its first value, returns it, then
 * stops collecting.
 */
package jp.co.weltalin.android.ymail.presentation.messagelist

import account.AccountModel
import kotlinx.coroutines.flow.first

internal class AccountModelFetcher(
    private val model: MessageListMainViewModel
)  {
    suspend fun fetch(): AccountModel? = model.accountRepository.getCurrentAccountFlow().first()
}
