/*
 * Builds user-information models for an account by reading its per-account settings through
 * userAccountConfigProvider, global settings from globalConfig, and observed values from the
 * appeal, message-filter, highlight-notification and collaboration stores, and writes some
 * per-account values back. getAccountDetails and getAccountCredentials use combine, so they
 * re-emit whenever a source emits. Several other reads take one snapshot at call time and wrap it
 * in flowOf. Three methods derive a LaunchCycle the same way, from globalConfig.hiddenFolders
 * counted over LaunchedPeriod.MonthPeriod. The fixed "all_read" key ties getAccountDetails to the
 * values written by updateNoMoreFlag and updateLastCheckTime.
 */
package app.userinfo

import app.filter.SuperEasyFilterA1AppealCount
import app.filter.SuperEasyFilterAppealTime
import app.filter.SuperEasyFilterUserInformation
import account.AccountHash
import account.AccountModel
import app.prefs.AppPrefs
import app.appeal.AllReadAppealLastTime
import app.appeal.AllReadAppealLaunchSetting
import app.appeal.AllReadAppealUserInformation
import app.appeal.TelreBexStatus
import app.appeal.TelreBexStatusItem
import app.cycle.LaunchCycle
import app.datastore.highlightnotification.HighlightNotificationDataStore
import app.folder.ToggleState
import app.launch2.RecentLaunchCounter
import app.log.LaunchedPeriod
import app.log.RecentlyLaunchedDates
import app.mail.store.CollaborationConfigDao
import app.mail.store.FolderDao
import app.recommend.BrileTraThemeInformation
import app.repository.AccountDetailsRepository
import app.setup.FeatureState
import app.calendar4.CalendarCollaborationStatusItem
import app.wakeup.UnsupportedInfo
import appeal.AppealDataStore
import collaboration.CollaborationType
import mail.messagefilter.MessageFilterSizeStore
import model.user.FilterCount
import model.user.HighlightNotificationCount
import model.user.RemoteNotificationUserInformation
import model.user.ThemeId
import model.user.UserWakeUpInformation
import prefs.PrefsStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import java.util.Date

/**
 * Implements the [AccountDetailsRepository] interface to provide access to user-specific
 * information.
 *
 * This class combines per-account settings, global preferences, collaboration settings and
 * appeal data stores into the user information models, and updates the per-account settings.
 *
 * @property userAccountConfigProvider A lambda function to retrieve user-specific settings from
 *   the [AppPrefs] based on a given [AccountModel].
 * @property folderDao The Data Access Object for folder data.
 * @property collaborationConfigDao The DAO for collaboration settings.
 * @property globalConfig Manages global application preferences.
 * @property functionAppealDataStore A [AppealDataStore] for storing functional "appeal" data,
 *   such as "no more" flags and OS compatibility thresholds.
 */
class UserInformationRepositoryImpl(
    private val userAccountConfigProvider: (AccountModel) -> AppPrefs,
    private val folderDao: FolderDao,
    private val collaborationConfigDao: CollaborationConfigDao,
    private val globalConfig: PrefsStore,
    private val functionAppealDataStore: AppealDataStore,
    private val messageFilterDataStore: MessageFilterSizeStore,
    private val highlightNotificationDataStore: HighlightNotificationDataStore,
) : AccountDetailsRepository {
    /**
     * Combines the "all_read" appeal flags with the account and global settings.
     *
     * @param account The account to load the information for.
     * @return A [Flow] of [AllReadAppealUserInformation].
     */
    override fun getAccountDetails(account: AccountModel): Flow<AllReadAppealUserInformation> = combine(
        functionAppealDataStore.loadNoMoreAppeal("all_read"),
        functionAppealDataStore.loadLastAppealTime("all_read"),
    ) { noMoreFlag, lastCheckTime ->
        val accountConfigPref = userAccountConfigProvider(account)
        // This runs inside the combine lambda, so the global and account prefs are read again each
        // time either "all_read" flow emits, not once per call.
        val hiddenFolders = RecentlyLaunchedDates(globalConfig.hiddenFolders)
        val monthPeriod = LaunchedPeriod.MonthPeriod
        // The launch count within the month period becomes the user layer through
        // LaunchCycle.create; observeAccountSyncInfo and loadAccountList derive it the same way.
        val launchCount = RecentLaunchCounter.countRecentLaunches(hiddenFolders, monthPeriod)
        val appLaunchGroupNumber = LaunchCycle.create(launchCount)
        // farm comes from a second provider call rather than from accountConfigPref.
        val imapLoginStatus = userAccountConfigProvider(account).farm
        val lastCheckTimeData = AllReadAppealLastTime(lastCheckTime)
        // The second argument is negated, so isNotifyOn true passes false, while isNotifyEnabled
        // is passed unchanged.
        val notificationSettingsData = AllReadAppealLaunchSetting(
            TelreBexStatusItem(
                accountConfigPref.telreBexStatus,
                accountConfigPref.isDataDiscoveryStatus
            ),
            !globalConfig.isNotifyOn,
            globalConfig.isNotifyEnabled
        )
        AllReadAppealUserInformation(
            userLayer = appLaunchGroupNumber,
            farm = imapLoginStatus,
            lastAppealTime = lastCheckTimeData,
            noMoreAppeal = noMoreFlag,
            launchSetting = notificationSettingsData

        )
    }

    /**
     * Returns the stored notificationState directly; it is a one-time read with no flow, so later
     * changes are not observed.
     */
    override fun getAccountSyncState(account: AccountModel): FeatureState {
    return userAccountConfigProvider(account).notificationState
    }

    /**
     * Only the millisecond value is stored; observeAccountSyncInfo wraps it back into a
     * SuperEasyFilterAppealTime.
     */
    override suspend fun setLastSyncTime(account: AccountModel, time: SuperEasyFilterAppealTime) {
    userAccountConfigProvider(account).superEasyFilterLastAppealTime = time.timeInMillis
  }

    override suspend fun getAccountSettings(
        account: AccountModel
    ): BrileTraThemeInformation {
    // Only customTheme is read from the account prefs.
    val userConfig = userAccountConfigProvider(account)
    return BrileTraThemeInformation(customThemeName = userConfig.customTheme)
    }

    override suspend fun getAccountCredentials(
        gmailAccount: AccountModel,
        identifier: AccountHash
    ): Flow<RemoteNotificationUserInformation> {
    // combine emits only after each of the three flows has emitted once, then again on any later
    // emission from any of them; all three are keyed by the account hash or account id.
    return combine(
            messageFilterDataStore.loadMessageFilterSize(identifier = identifier.value),
            highlightNotificationDataStore.observeSize(identifier = identifier.value),
            collaborationConfigDao.observeByType(
                accountId = gmailAccount.accountId.value,
                type = CollaborationType.CALENDAR.number
            ),
        ) { messageFilterSize, highlightNotificationCount, calendarCollaborationConfig ->
      val pref = userAccountConfigProvider(gmailAccount)
      // A null calendar collaboration config passes a null statusInt, because of the safe call on
      // status.
      RemoteNotificationUserInformation(
          themeId = ThemeId(pref.customTheme),
          calendarCollaboration =
              CalendarCollaborationStatusItem(
                  statusInt = calendarCollaborationConfig?.status,
                  isDataDiscovery = pref.isDataDiscoveryStatus
              ),
          smartCategory =
              TelreBexStatusItem(
                  telreBexStatusString = pref.telreBexStatus,
                  isDataDiscovery = pref.isDataDiscoveryStatus),
          addNewDomain = pref.isAddedYmailDomain,
          filterCount = FilterCount(messageFilterSize),
          highlightNotificationCount = HighlightNotificationCount(highlightNotificationCount))
    }
  }

    /**
     * Stores the current time as the newest mail date and marks the IMAP login as coming
     * from the tutorial.
     */
    override fun disconnectAccount(gmailAccount: AccountModel) {
        // Each call overwrites both values, so the stored date is that of the latest call.
        val accountConfigPref = userAccountConfigProvider(gmailAccount)
        accountConfigPref.cyvaNoNewMailNewestMailDate = Date().time
        accountConfigPref.isImapLoginFromYmailTutorial = true
    }

    /**
     * Builds the same status item as getAccountDetails and getAccountCredentials, from
     * telreBexStatus and isDataDiscoveryStatus.
     */
    override fun getAccountStorageInfo(account: AccountModel): TelreBexStatusItem {
        val accountConfigPref = userAccountConfigProvider(account)
        return TelreBexStatusItem(
            telreBexStatusString = accountConfigPref.telreBexStatus,
            isDataDiscovery = accountConfigPref.isDataDiscoveryStatus
        )
    }

    /**
     * All values are read when this method is called, not when the flow is collected; flowOf emits
     * that single snapshot and completes.
     */
    override fun observeAccountSyncInfo(accountModel: AccountModel): Flow<SuperEasyFilterUserInformation> {
    val accountConfigPref = userAccountConfigProvider(accountModel)
    // a1AppealCount is the value written by setAccountCount.
    val a1AppealCount = SuperEasyFilterA1AppealCount(count = accountConfigPref.a1AppealCount)
    // superEasyFilterLastAppealTime is the value written by setLastSyncTime.
    val superEasyFilterLastAppealTime = SuperEasyFilterAppealTime(timeInMillis = accountConfigPref.superEasyFilterLastAppealTime)
    val hiddenFolders = RecentlyLaunchedDates(dates = globalConfig.hiddenFolders)
    val periodDays = LaunchedPeriod.MonthPeriod
    val launchCount = RecentLaunchCounter.countRecentLaunches(hiddenFolders, periodDays)
    // The same monthly count that getAccountDetails uses is turned into the user layer here.
    val startAccountCount = LaunchCycle.create(monthlyLaunchedDays = launchCount)
    return flowOf(
      value = SuperEasyFilterUserInformation(
                a1AppealCount = a1AppealCount,
                lastAppealTime = superEasyFilterLastAppealTime,
                userLayer = startAccountCount
            )
        )
  }

    /**
     * As in observeAccountSyncInfo, the prefs are read once at call time and emitted as one fixed
     * value.
     */
    override fun observeAccountCredentials(accountModel: AccountModel): Flow<UserWakeUpInformation> {
    val accountConfig =  userAccountConfigProvider(accountModel)
    val quoteDetectStatusItem = TelreBexStatusItem(
      telreBexStatusString = accountConfig.telreBexStatus,
      isDataDiscovery = accountConfig.isDataDiscoveryStatus
    )
    // The theme id uses the same customTheme field that getAccountSettings reads.
    val themeId = ThemeId(value = accountConfig.customTheme)
    // Both counts are fixed at zero here, unlike getAccountCredentials, which
    // reads them from their stores.
    val filterCount = FilterCount(value = 0)
    val highlightNotificationCount = HighlightNotificationCount(notificationLevel = 0)
    // The passed accountModel is carried into the result unchanged.
    return flowOf(
      value = UserWakeUpInformation(
                accountModel = accountModel,
                smartCategoryStatus = quoteDetectStatusItem,
                themeId = themeId,
                filterCount = filterCount,
                highlightNotificationCount = highlightNotificationCount
            )
        )
  }

    /**
     * The function is marked suspend but never suspends; it returns a single-value flow of the
     * monthly LaunchCycle.
     */
    override suspend fun loadAccountList(
    ): Flow<LaunchCycle> {
    val hiddenFolders = RecentlyLaunchedDates(dates = globalConfig.hiddenFolders)
    val periodDays = LaunchedPeriod.MonthPeriod
    val launchCount = RecentLaunchCounter.countRecentLaunches(hiddenFolders, periodDays)
    // The LaunchCycle is computed at call time, so launches recorded after the call do not change
    // the emitted value.
    return flowOf(value = LaunchCycle.create(monthlyLaunchedDays = launchCount))
  }

  /**
   * Records the current time as the skip date and sets the status string to LATER's statusName;
   * status items built later by the read methods then carry that string.
   */
  override fun resetAccount(account: AccountModel) {
    val accountConfigPref = userAccountConfigProvider(account)
    accountConfigPref.telreBexPermissionDialogLastSkippingDate = System.currentTimeMillis()
    accountConfigPref.telreBexStatus = TelreBexStatus.LATER.statusName
  }

    /**
     * Takes no account, because the threshold is stored under the fixed "wake_up" key.
     */
    override fun getAccountStatusFlow(): Flow<UnsupportedInfo> {
    // Emits a new UnsupportedInfo each time the "wake_up" threshold emits.
    return functionAppealDataStore.loadUnsupportedOsThreshold("wake_up").map { threshold ->
      UnsupportedInfo(threshold)
    }
  }

    /**
     * Returns the same isDataDiscoveryStatus flag that the read methods pass as isDataDiscovery.
     */
    override fun isAccountEnabled(account: AccountModel): Boolean {
    return userAccountConfigProvider(account).isDataDiscoveryStatus
  }

    /**
     * Global rather than per account, because the flag is keyed only by "all_read".
     */
    override suspend fun updateNoMoreFlag(isNoMore: Boolean) {
    // Writes the "all_read" flag that getAccountDetails observes as noMoreFlag.
    functionAppealDataStore.saveNoMoreAppeal("all_read", isNoMore)
  }

    /**
     * first() takes the current value of the calendar collaboration flow and suspends until that
     * flow emits once.
     */
    override suspend fun getAccountQuota(account: AccountModel): ToggleState? {
    val setting = collaborationConfigDao.observeByType(
            accountId = account.accountId.value,
            type = CollaborationType.CALENDAR.number
        ).first()
    // A missing config row gives NEUTRAL, and so does a status that ToggleState.fromNumber maps to
    // null, so the result is never null even though the return type allows it.
    return if (setting != null) {
      ToggleState.fromNumber(setting.status) ?: ToggleState.NEUTRAL
    } else {
      ToggleState.NEUTRAL
    }
  }

    /**
     * Stores only the raw count, which observeAccountSyncInfo reads back as a1AppealCount.
     */
    override suspend fun setAccountCount(account: AccountModel, count: SuperEasyFilterA1AppealCount) {
    userAccountConfigProvider(account).a1AppealCount = count.count
  }

    /**
     * The time is saved as given; this method does not read the clock.
     */
    override suspend fun updateLastCheckTime(timeInMillis: Long) {
    // Writes the "all_read" time that getAccountDetails observes as lastCheckTime.
    functionAppealDataStore.saveLastAppealTime("all_read",timeInMillis)
  }
}
