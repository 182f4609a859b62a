/*
 * Turns repository data into incentive results for one account, mixing in ad eligibility, stored
 * dates, recent launch counts and the OS and app versions. loadInformation refreshes the
 * repository once, then maps each emission of its update stream. A null emission becomes
 * EmptyResult; any other emission is built into an IncentiveDataDetail and resolved. When a
 * Content result's update date differs from the stored retentionTime, the timestamp that
 * saveLastCheckTime keeps in selectedAccountId is reset to 0, and the new date is then saved.
 */
package incentive3

import account.AccountModel
import app.ads.AdUser
import app.adstate.YMobileUserAdState
import app.calendar.sync.CalendarSyncRepository
import app.incentive.IncentiveCognitionClosedDate
import app.incentive.IncentiveDataDetail
import app.incentive.IncentiveJsonUpdateDate
import app.incentive.IncentiveResult
import app.incentive.IncentiveUserData
import app.incentive.toDetailContent
import app.launch2.RecentLaunchCounter
import app.log.LaunchedPeriod
import app.log.RecentlyLaunchedDates
import app.repository.AccountFeatures
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import prefs.PrefsStore

internal class IncentiveInformationUseCase(
    private val incentiveInformationRepository: CalendarSyncRepository,
    private val adSettingRepository: AccountFeatures,
    private val globalConfig: PrefsStore,
    private val osVersion: Int,
    private val applicationVersion: Int,
) {

    /**
     * Stores the current epoch milliseconds in selectedAccountId; loadInformation sets that same
     * field back to 0 when a newer update date arrives.
     */
    internal fun saveLastCheckTime() {
        globalConfig.selectedAccountId = System.currentTimeMillis()
    }

    /**
     * Branches are checked in order and the first match wins, so account-type checks come before
     * the ad flags. For example, a secure account that is not IMAP still gets enable=false,
     * initialized=false. A Gmail IMAP account with initialized, targeted flags gets enable=true.
     */
    private fun resolveState(account: AccountModel): AdUser {
        // When no feature flags are stored, the fallback counts as uninitialized, so an IMAP
        // account that is not secure, Exchange or Yahoo ends up with enable=false,
        // initialized=false.
        val adState = adSettingRepository.featureFlags ?: YMobileUserAdState(isInitialized = false, isTarget = false)
        val isGmail = adSettingRepository.isGmailAccount(account)

        val exchange = adSettingRepository.isExchangeAccount(account)
        val isYahoo = adSettingRepository.isYahooAccount(account)
        val isNotImap =
            adSettingRepository.isImapAccount(account).not()
        val isSecure = adSettingRepository.isSecureAccount(account)

        return when {
            isNotImap -> {
                AdUser(
                    enable = false,
                    initialized = false,
                )
            }

            isSecure -> {
                AdUser(
                    enable = true,
                    initialized = true,
                )
            }

            exchange -> {
                AdUser(
                    enable = false,
                    initialized = true,
                )
            }

            isYahoo -> {
                AdUser(
                    enable = false,
                    initialized = true,
                )
            }

            adState.isInitialized.not() -> {
                AdUser(
                    enable = false,
                    initialized = false,
                )
            }

            // Both conditions are needed: a targeted account that is not Gmail falls through to
            // the else branch.
            adState.isTarget.and(isGmail) -> {
                AdUser(
                    enable = true,
                    initialized = true,
                )
            }

            else -> {
                AdUser(
                    enable = false,
                    initialized = true,
                )
            }
        }
    }

    /**
     * refresh runs once, before the flow is returned. resolveState and the prefs reads run again
     * inside map for every emission, so each result uses the values current at that moment.
     */
    internal suspend fun loadInformation(account: AccountModel): Flow<IncentiveResult> {
        incentiveInformationRepository.refresh()
        return incentiveInformationRepository.observeUpdates().map { data ->
            if (data == null)
                IncentiveResult.EmptyResult
            else {
                val result = IncentiveDataDetail(
                    content = data.toDetailContent(),
                    userData = IncentiveUserData(
                        adUser = resolveState(account),
                        cognitionClosedDate =
                        IncentiveCognitionClosedDate(
                            closedDate = globalConfig.lastSyncTime
                        ),
                        savedJsonUpdateDate =
                        IncentiveJsonUpdateDate(globalConfig.retentionTime),
                        launchedDays = RecentLaunchCounter.countRecentLaunches(
                            RecentlyLaunchedDates(globalConfig.hiddenFolders),
                            LaunchedPeriod.MonthPeriod
                        ),
                        osVersion = osVersion,
                        applicationVersion = applicationVersion,
                    )
                ).resolve()
                    .also {
                        // Only Content results touch prefs, and the comparison must come before
                        // the write. If the write came first, a changed date would never be
                        // detected. Other result types leave both prefs fields unchanged.
                        if (it is IncentiveResult.Content) {
                            if (it.updateDate != globalConfig.retentionTime) {
                                globalConfig.selectedAccountId = 0L
                            }
                            globalConfig.retentionTime = it.updateDate
                        }
                    }
                result
            }
        }
    }
}
