/*
 * Looks up an account by name through the view model's repository and emits the result, which may
 * be null, into a LiveData builder scope.
 */
package jp.co.weltalin.android.ymail.presentation.messagelist

import account.AccountModel
import androidx.lifecycle.LiveDataScope

public class AccountModelByNameBuilder(
    private val accountName: String,
    private val model: MessageListMainViewModel
) {
     public suspend fun build(scope: LiveDataScope<AccountModel?>) {
        // An empty name returns before the lookup, so nothing is emitted.
        if (accountName.isEmpty()) return
        val account = model.accountRepository.findByAccountName(accountName)
        scope.emit(account)
    }
}
