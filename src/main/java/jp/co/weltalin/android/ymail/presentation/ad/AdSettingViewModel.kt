/*
 * Answers whether ads are enabled for an account. isEnableAdUser looks up the account by name and
 * passes it to loadAdSetting, which delegates to AdVisibilityUseCase.
 */
package jp.co.weltalin.android.ymail.presentation.ad

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import account.AccountModel
import app.account.AccountUseCase
import app.ads.AdUser
import kotlinx.coroutines.runBlocking
import mail.browsing.AdVisibilityUseCase

class AdSettingViewModel(
    application: Application,
    private val adSettingUseCase: AdVisibilityUseCase,
    private val accountUseCase: AccountUseCase,
) : AndroidViewModel(application) {

    fun loadAdSetting(account: AccountModel): AdUser {
        return adSettingUseCase.getAdVisibility(account)
    }

    /**
     * Returns false for a null name or an unknown account; otherwise returns the enable flag of
     * the account's AdUser.
     */
    fun isEnableAdUser(accountName: String?): Boolean {
        accountName ?: return false
        // Blocks the calling thread until the account lookup completes
        val account: AccountModel? = runBlocking {
            accountUseCase.findByAccountName(accountName)
        }
        account ?: return false
        return loadAdSetting(account).enable
    }

}
