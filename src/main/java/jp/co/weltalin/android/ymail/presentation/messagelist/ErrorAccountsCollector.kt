/*
 * Reduces each emitted account list to the set of accounts that fail a token check, plus every
 * account associated with a failing one.
 */
package jp.co.weltalin.android.ymail.presentation.messagelist

import account.AccountModel
import app.mail.AccountConfigHolder
import app.mail.apix.MailApis
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper
import kotlinx.coroutines.flow.FlowCollector

public class ErrorAccountsCollector<T>(
    private val collector: FlowCollector<Set<AccountModel>>,
    private val model: MessageListMainViewModel
): FlowCollector<T> {

    override suspend fun emit(value: T) {
        // An account counts as an error when its secret is not valid, its mail client has no
        // token, or its account store reports an expired token; the value must be a
        // List<AccountModel>.
        var invalidAccountName = (value as List<AccountModel>).filter { account ->
            try {
                val tokenHelper = AccountTokenHelper.from(model.context)
                val accountStore = AccountConfigHolder.instance.resolveAccountStoreForApp(account.accountName)
                val contentResolver = MailApis.getClientForAccount(model.context, account)
                !tokenHelper.isSecretValid(account) || contentResolver.token == null || accountStore.isTokenExpired
            } catch (e: Exception) {
                // An exception during any of the checks also marks the account as an error.
                true
            }
        }
        // Each error account is reported together with its associated accounts
        invalidAccountName = invalidAccountName.flatMap { account ->
            model.accountRepository.getAssociatedAccounts(account) + account
        }
        // Duplicates are dropped here: if A and B both fail and both list C as associated, [C, A,
        // C, B] becomes {C, A, B}.
        collector.emit(invalidAccountName.toSet())
    }
}
