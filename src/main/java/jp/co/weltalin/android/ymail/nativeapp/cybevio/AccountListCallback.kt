/*
 * Receives a loaded account list and, when the fragment's account store reports a current yid,
 * passes that yid and the list's size to the add-account view model.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import account.AccountModel
import kotlin.jvm.internal.Lambda

class AccountListCallback(
    private val fragment: StartFragment
) : Lambda<Unit>(1), Function1<List<AccountModel>, Unit> {
    override fun invoke(p1: List<AccountModel>) {
        onAccountsLoaded(p1)
    }

    fun onAccountsLoaded(list: List<AccountModel>) {
        // A null yid skips the update entirely.
        fragment.accountStore.get()
                .getCurrentYid()
                ?.let { yid ->
                    StartFragment.addAccountViewModelOf(fragment).updateAccountCount(yid, list.size)
                }
    }
}
