/*
 * Gives the account revival screen two actions: dropping one account's yid from
 * AccountSecretStore, and getting a zero-tap login intent from CybeVioAccountManager, which is
 * looked up lazily on first use.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import jp.co.weltalin.android.ymail.nativeapp.model.Account

class AccountRevivalViewModel(application: Application) : AndroidViewModel(application) {
    private val store = lazy { CybeVioAccountManager.getInstance(application.applicationContext) }

    fun removeAccount(account: Account) {
        AccountSecretStore.removeYids(listOf(account.yid))
    }

    fun getLoginIntent(): Intent {
        return store.value.getZeroTapLoginIntent()
    }
}
