/*
 * Receives an optional account and switches the start fragment to it, doing nothing when the
 * account is null.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import account.AccountModel

internal class ResultHandler(private val fragment: StartFragment) : Function1<AccountModel?, Unit> {
    fun handleResult(account: AccountModel?) {
        // A null account leaves the fragment's current account unchanged.
        if (account == null) {
            return
        }
        this.fragment.switchToAccountOf(account)
    }

    override fun invoke(account: AccountModel?) {
        handleResult(account)
    }
}
