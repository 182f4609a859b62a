/*
 * Answers per-account ad and account-type queries by reading flags from the AppPrefs that the
 * injected function returns for each account. It builds the ad state from the status of one
 * experiment. Nothing is cached: every call resolves prefs or experiment status again.
 */
package app.mail.repository

import account.AccountModel
import app.adstate.YMobileUserAdState
import app.prefs.AppPrefs
import app.repository.AccountFeatures
import experiment.ExperimentStatus
import experiment.ExperimentStatusRepository

/**
 * Provides ad status for various user account configs and some experiments
 */
internal class AccountAdStatusProvider(
    private val miffyService: ExperimentStatusRepository,
    private val userAccountConfigProvider: (AccountModel) -> AppPrefs
) : AccountFeatures {

    /**
     * Recomputed on each access from the first element of the status pair. For example, IS_TARGET
     * gives (true, true), NOT_INITIALIZED gives (false, false), and any other status gives (true,
     * false).
     */
    override val featureFlags: YMobileUserAdState get() {
        val feSettingStatus = miffyService.getStatus<Any>("ymobile_user_ad").first
        return YMobileUserAdState(
            (feSettingStatus != ExperimentStatus.NOT_INITIALIZED),
            (feSettingStatus == ExperimentStatus.IS_TARGET)
        )
    }

    override fun isExchangeAccount(account: AccountModel): Boolean {
        return userAccountConfigProvider(account).isMailPlus
    }

    override fun isGmailAccount(account: AccountModel): Boolean {
        return userAccountConfigProvider(account).isYmobile
    }

    override fun isYahooAccount(account: AccountModel): Boolean {
        return userAccountConfigProvider(account).isAntiVirus
    }

    override fun isImapAccount(account: AccountModel): Boolean {
        return userAccountConfigProvider(account).hasStoredAd()
    }

    override fun isSecureAccount(account: AccountModel): Boolean {
        return userAccountConfigProvider(account).hasAd
    }
}
