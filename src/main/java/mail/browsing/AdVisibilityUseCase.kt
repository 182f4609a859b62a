/*
 * Decides an AdUser pair for an account from its type checks and the stored feature flags.
 */
package mail.browsing

import account.AccountModel
import app.ads.AdUser
import app.adstate.YMobileUserAdState
import app.repository.AccountFeatures

class AdVisibilityUseCase(
    private val adSettingRepository: AccountFeatures
) {
    fun getAdVisibility(account: AccountModel): AdUser {
        // With no stored flags, an uninitialized, non-target state is used.
        val setting = adSettingRepository.featureFlags ?: YMobileUserAdState(isInitialized = false, isTarget = false)
        val isGmail = adSettingRepository.isGmailAccount(account)
        val isExchange = adSettingRepository.isExchangeAccount(account)
        val isYahoo = adSettingRepository.isYahooAccount(account)
        val isImap = adSettingRepository.isImapAccount(account)
        val isSecure = adSettingRepository.isSecureAccount(account)
        // Order matters: a non-IMAP account gets (false, false) even if secure, and Exchange or
        // Yahoo get (false, true) before the flags are checked.
        return when {
            !isImap -> AdUser(false, false)
            isSecure -> AdUser(true, true)
            isExchange -> AdUser(false, true)
            isYahoo -> AdUser(false, true)
            !setting.isInitialized -> AdUser(false, false)
            setting.isTarget && isGmail -> AdUser(true, true)
            else -> AdUser(false, true)
        }
    }
}
