/*
 * Builds one snapshot of per-account logging attributes and publishes it through a state flow.
 * loadAccountConfig reads the per-account prefs returned by the injected function, the global
 * prefs store and three DAOs, wraps each value in its own typed holder, derives month and week
 * launch counts, and emits a single YahooAccountLogData. getAccounts hands out that same flow,
 * which holds null until the first load finishes; each later load replaces the previous snapshot.
 */
package account.log.repository

import account.AccountModel
import account.repository.AccountRepository
import app.appeal.FolderType
import app.appeal.FolderTypeLookup
import app.folder.ToggleState
import app.launch2.RecentLaunchCounter
import app.log.YahooAccountLogData
import app.log.AddedYMailDomain
import app.log.AntiVirusMember
import app.log.AppBillingUser
import app.log.DataDiscoveryStatus
import app.log.ImapAccountCount
import app.log.LaunchedPeriod
import app.log.MyNameAddress
import app.log.RecentlyLaunchedDates
import app.log.SecurityPackMember
import app.log.SmartCategoryStatus
import app.log.ThemeCategory
import app.log.ThemeName
import app.log.ThemeNumber
import app.log.UserFilterCount
import app.log.UserFolderCount
import app.mail.store.AccountDao
import app.mail.store.CollaborationConfigDao
import app.mail.store.FolderDao
import app.prefs.AppPrefs
import collaboration.CollaborationType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import prefs.AccountIndexResolver
import prefs.PrefsStore

class AccountLogRepositoryImpl(
    private val accountDao: AccountDao,
    private val folderDao: FolderDao,
    private val collaborationConfigDao: CollaborationConfigDao,
    private val globalConfig: PrefsStore,
    private val modelCacheWrapper: AccountIndexResolver,
    private val userAccountConfigObserver: (String) -> AppPrefs
): AccountRepository {
    /**
     * Holds only the latest snapshot; collectors that fall behind see just the newest value, and
     * null means no load has completed yet.
     */
    private val logState = MutableStateFlow<YahooAccountLogData?>(null)

    /**
     * Returns the mutable flow itself rather than a read-only view, so callers can also write to
     * it.
     */
    override fun getAccounts(): MutableStateFlow<YahooAccountLogData?> {
        return logState
    }

    override suspend fun loadAccountConfig(account: AccountModel) {
        val userAccountConfig = userAccountConfigObserver(account.accountName)
        val themeName = ThemeName(userAccountConfig.customTheme)
        val themeCategories = ThemeCategory(userAccountConfig.dynamicThemeType)
        val themeNumber = ThemeNumber(userAccountConfig.themeNumber)
        // Launch dates come from the global prefs store, so they are shared by every account
        // rather than read per account.
        val recentlyLaunchedDates = RecentlyLaunchedDates(globalConfig.hiddenFolders)
        // Counts every stored account, not just this one; first() takes one emission and stops
        // collecting, and throws if the flow completes without emitting.
        val imapAccountCount = withContext(Dispatchers.IO) { ImapAccountCount(accountDao.observeAllAccounts().first().size) }
        // Only user-created, non-system folders are counted
        val userFolderCount = withContext(Dispatchers.IO) { UserFolderCount(folderDao.observeByAccountId(account.accountId.value).first().filter { !it.isSystem && FolderTypeLookup.findByName(it.type) == FolderType.USER }.size) }
        // Falls back to NEUTRAL when no calendar collaboration config exists or its status is unknown
        val collaborationStatus = withContext(Dispatchers.IO) {
            // firstOrNull yields null when the flow completes without a value, which leads to the
            // NEUTRAL fallback below.
            val dto = collaborationConfigDao.observeByType(account.accountId.value, CollaborationType.CALENDAR.number).firstOrNull()
            dto?.let {
                ToggleState.fromNumber(it.status) ?: ToggleState.NEUTRAL
            } ?: ToggleState.NEUTRAL
        }
        val smartCategoryStatus = SmartCategoryStatus(userAccountConfig.telreBexStatus)
        val addedYMailDomain = AddedYMailDomain(userAccountConfig.isAddedYmailDomain)
        val myNameAddress = MyNameAddress(userAccountConfig.isMynameAddress)
        val securityPackMember = SecurityPackMember(userAccountConfig.isMailPlus)
        val antiVirusMember = AntiVirusMember(userAccountConfig.isAntiVirus)
        // Billing status is always recorded as false here, whatever the account prefs hold.
        val appBillingUser = AppBillingUser(false)
        val dataDiscoveryStatus = DataDiscoveryStatus(userAccountConfig.isDataDiscoveryStatus)
        val accountIndex = modelCacheWrapper.resolveIndex(account)
        // The filter count holder is filled from the resolved account index, not from a query over
        // filters.
        val userFilterCount = UserFilterCount(accountIndex)

        // Both counts use the same date list and differ only in the period passed.
        val launchedDateForMonth = RecentLaunchCounter.countRecentLaunches(recentlyLaunchedDates, LaunchedPeriod.MonthPeriod)
        val launchedDateForWeek = RecentLaunchCounter.countRecentLaunches(recentlyLaunchedDates, LaunchedPeriod.WeekPeriod)

        // Emitting to a MutableStateFlow does not suspend; it overwrites any earlier snapshot.
        logState.emit(
            YahooAccountLogData(
                themeName,
                themeCategories,
                themeNumber,
                imapAccountCount,
                userFolderCount,
                collaborationStatus,
                smartCategoryStatus,
                addedYMailDomain,
                myNameAddress,
                securityPackMember,
                antiVirusMember,
                appBillingUser,
                dataDiscoveryStatus,
                userFilterCount,
                launchedDateForMonth,
                launchedDateForWeek
            )
        )
    }
}
