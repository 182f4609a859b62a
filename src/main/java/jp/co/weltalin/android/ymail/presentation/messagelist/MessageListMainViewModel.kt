package jp.co.weltalin.android.ymail.presentation.messagelist

import account.AccountModel
import android.app.Application
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.appeal.AllReadAppealDisplay
import app.deeplink.toAction
import app.deeplink.toItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.incentive.toContent
import app.ui.progress.ProgressEvent
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import javax.inject.Inject
import allread.AllReadEvent
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import app.account.AccountUseCase
import app.account5.ExtractedMessageBean
import app.account6.FolderModel
import app.appeal.FolderResultModel
import app.brand.BrandColorInformation
import app.calendar4.GetCalendarScheduleNumberInfo
import app.di.MainComponent
import app.folder.Resource
import app.folder.ResourceStatus
import app.incentive.IncentiveResult
import app.mail.AccountConfigHolder
import app.mail.YMailDataManager
import app.mail.apix.ApiMapper
import app.recommend.BrileTraDisplayResult
import app.mail.apix.MailApis
import app.mail.repository.MiffyFilterRepositoryImpl
import app.mail.util.extractMessageBean
import app.permission.PermissionState
import app.symenia.model.SymeNiaConfigInformation
import app.symenia.model.SymeNiaShowState
import app.uidata.UiDataProvisionInfo
import app.viewmodel.names.SwitchState
import dagger.hilt.android.EntryPointAccessors
import display.ShowDecision
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailPromotionJsonModel
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginUtils
import jp.co.weltalin.android.ymail.nativeapp.model.UiMelviRa
import melvira.MelviRa
import jp.co.weltalin.android.ymail.presentation.usertraining.UserTrainingPromotionWebViewActivity
import jp.co.weltalin.auth.GoogleAuthClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import mail.detail.ImapUidDateSyncInfo
import promotion.BannerContent
import promotion.Message2
import result.SideBarUpdate
import tutorial.ImapLoginGuideTutorial
import ui.incentive.IncentiveContent
import ui.incentive.UiIncentiveIconFactory
import android.webkit.WebSettings
import app.appeal.FolderType
import app.database2.AppDatabaseProvider
import app.di.AuthModule
import app.di.DataStoreModule
import app.di.ExplanationHtmlApiModule
import app.di.ExplanationHtmlModule
import app.di.NoArgProviderFactory
import app.di.NotLaunchedDayUseCaseFactory
import app.di.UseCaseModule
import app.di.UseCaseProvider
import app.telvatra.MailState
import dagger.hilt.EntryPoints
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.jsonconf.entities.NewFeatureAnnouncementResult
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailCollaborationSettingWebViewActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailDisplaySettingActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailImageBlockSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageListActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailStringSizeSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailWebViewActivity
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import jp.co.weltalin.android.ymail.nativeapp.model.MessageListDisplayPermission
import jp.co.weltalin.android.ymail.nativeapp.telrebex.activity.TelreBexSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.telrebex.activity.TelreBexSettingWebViewActivity
import jp.co.weltalin.android.ymail.presentation.preference.dataprovision.DataProvisionPreferenceActivity
import jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.MailAddressSettingActivity
import jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.webview.NewMailSettingWebViewActivity
import ymail.folder.FolderFinder2

@HiltViewModel
class MessageListMainViewModel @Inject internal constructor(
    application: Application,
    val flowProvider: MessageListFlowProvider,
    val handle: SavedStateHandle
) : AndroidViewModel(application) {
    // ---- The list screen's actions on this view model (part B): links, logs, saves and refreshes. ----

    /** Whether the emergency notice is on screen; it keeps the new feature announcement back. */
    private var emergencyNoticeShown = false

    /** Records that the premium aware dialog was displayed, so it is not offered again. */
    fun saveSymeNiaAwareDisplayed() {
        viewModelScope.launch {
            DataStoreModule().provideSymeNiaDataStore(getApplication()).saveShowedSymeNiaAwareModal()
        }
    }

    /** The account's emergency popup flag follows whether the emergency announcement is the drawer's visible one. */
    fun updateAccountFlag(account: AccountModel?, isEmergencyVisible: Boolean) {
        account ?: return
        AccountConfigHolder.instance.resolveAccountStoreForApp(account.accountName).isEmergencyPopupShown = isEmergencyVisible
    }

    /** The emergency guide applies while the emergency notice is shown and the list's emergency header is hidden. */
    fun shouldShowEmgGuide(isEmgHeaderHidden: Boolean): Boolean = emergencyNoticeShown && isEmgHeaderHidden

    /** Remembers whether the emergency notice is shown; while it is, a pending new feature popup is dropped. */
    fun updateEmergencyNoticeShown(isShown: Boolean) {
        emergencyNoticeShown = isShown
        if (isShown) {
            newNotificationPopup.postValue(null)
        }
    }

    /** Puts the MelviRa state back to idle once its draft has been handled. */
    fun resetMelviRa() {
        melviRa.value = UiMelviRa.Idle()
    }

    /** Fetches the account's folder list from the server ahead of its list; a null account fetches nothing. */
    fun prefetchAccount(account: AccountModel?) {
        account ?: return
        viewModelScope.launch(Dispatchers.IO) {
            val mailboxId = MailApis.getMailboxId(getApplication(), account)
            useCases.folderUseCase().fetchFolders(account, mailboxId, true)
                .first { it.status != ResourceStatus.LOADING }
        }
    }

    /** Pull to refresh: the account's queued operations run and its folders are synced into the list. */
    fun syncAccount(account: AccountModel?) {
        account ?: return
        loadAccount(account)
    }

    /** The unread counts are read from the server again: the account's folders and the other accounts' in the sidebar. */
    fun refreshUnread(account: AccountModel?) {
        account ?: return
        loadAccount(account)
        loadOtherAccountFolderUnreadCount(account, true)
    }

    /** Reminders changed: the sidebar's outside parts are loaded again. */
    fun refreshSideBarState() {
        loadSideBarState()
    }

    /** Records the target promotion banner as displayed for the selected account, so it is not shown again. */
    fun saveTargetPromotionPositionDisplayedInfo(banner: BannerContent.Banner) {
        viewModelScope.launch {
            val account = useCases.accountUseCase().getCurrentAccountFlow().first() ?: return@launch
            flowProvider.trainingPromotionUseCase.savePromotionPosition(account, banner.updateTimeMs, banner.patternId)
        }
    }

    /** Loads the first page of the account's inbox again; an account without one loads nothing. */
    fun refreshMessageList(account: AccountModel?) {
        account ?: return
        viewModelScope.launch(Dispatchers.IO) {
            val context = getApplication<Application>()
            val folderId = FolderFinder2.findFolderId(
                account,
                FolderType.INBOX,
                MailApis.getApiModeForAccount(context, account)
            ) ?: return@launch
            useCases.mailFetchUseCase()
                .getMailList(account, MailApis.getMailboxId(context, account), folderId, 100, null, 0)
                .first { it.status != ResourceStatus.LOADING }
        }
    }

    /** After the account's notifications were cleared, the quick tool is drawn again with the new counts. */
    fun refreshBadge() {
        EntryPoints.get(getApplication(), UseCaseProvider::class.java).accountSettingsUseCase2().refreshTelvaTra()
    }

    /** Draws the quick tool notification again from the current accounts and new mail. */
    fun refreshTelvaTra() {
        EntryPoints.get(getApplication(), UseCaseProvider::class.java).accountSettingsUseCase2().refreshTelvaTra()
    }

    /** The app was opened: the days without a launch start again from 0. */
    fun resetNotLaunchedDays() {
        viewModelScope.launch(Dispatchers.IO) {
            NotLaunchedDayUseCaseFactory.provideNotLaunchedDayUseCase(
                UseCaseModule(), NoArgProviderFactory.provideDailyStore()
            ).storeInitialDay()
        }
    }

    /** Stores the add-account login state, which survives the list's recreation. */
    fun saveAddAccountLoginState(state: SwitchState) {
        handle[KEY_ADD_ACCOUNT_LOGIN_STATE] = state
    }

    /** The login guide tutorial was handed to the list; it is not delivered again. */
    fun onLoginGuideTutorialUpdated() {
        loginGuideTutorial.value = null
    }

    /** The sidebar opened: its own guide is no longer needed, and the guides inside it may show. */
    fun onSideBarShown() {
        sidebarGuide.value = null
        guideInSidebar.value = MessageListDisplayPermission.GuideInSidebar
    }

    /** The sidebar was rebuilt: its header gets the user training message back. */
    fun onSideBarReloaded() {
        userTrainingPromotion.value?.let { itemUpdate.value = it }
    }

    /** The incentive card was closed: the check time is saved, so the card waits for new content. */
    fun onAddAccountClicked() {
        flowProvider.incentiveInformationUseCase.saveLastCheckTime()
    }

    /** The configuration turned the permission prompt off: it is recorded as not to be shown. */
    fun skipPrompt() {
        AccountConfigHolder.instance.config.setShowPermissionDialog(false)
    }

    /** The recommended settings are being shown: their display count goes up. */
    fun markBrileTraShown() {
        viewModelScope.launch(Dispatchers.IO) {
            val context = getApplication<Application>()
            val dataStoreModule = DataStoreModule()
            val brileTraRepository = ExplanationHtmlModule.provideExplanationHtmlUseCase(
                context,
                ExplanationHtmlApiModule().createExplanationHtmlApi(),
                dataStoreModule.provideHtmlDataStore(context),
                EntryPoints.get(context, AppDatabaseProvider::class.java).database,
                dataStoreModule.provideDisplayCountStore(context)
            )
            brileTraRepository.updateDisplayedCount(brileTraRepository.getDisplayedCount().first())
            brileTraRepository.updateDisplayedTotalCount(brileTraRepository.getDisplayedTotalCount().first())
        }
    }

    /** The user chose not to see the all-read appeal again. */
    fun saveNoMoreAllReadAppeal() {
        viewModelScope.launch {
            flowProvider.functionAppealUseCase.updateUserInformation()
        }
    }

    /**
     * Switches the selected account. A forced login first passes through the account's login
     * screen; otherwise the switch runs under the progress dialog and ends with the list restarting
     * for the account.
     */
    fun switchSelectedAccount(account: AccountModel, forceLogin: Boolean): LiveData<Event> = liveData {
        if (forceLogin && !account.isMailAddressBased) {
            emit(Event.StartForResult(CybeVioHelper.from(getApplication()).getSwitchIntent(account.accountName)))
            return@liveData
        }
        emit(Event.ShowProgress(true))
        try {
            useCases.accountUseCase().switchSelectedAccount(account)
        } finally {
            emit(Event.ShowProgress(false))
        }
        val intent = Intent(getApplication(), YMailMessageListActivity::class.java)
            .putExtra("extra_account_name", account.accountName)
        emit(Event.AccountChanged(account, intent, true))
    }

    /** Offers the new feature announcement when it targets this user, is newer than the last shown and no emergency notice is up. */
    fun showNewFeatureAnnouncement(account: AccountModel?, result: NewFeatureAnnouncementResult?) {
        if (account == null || result == null || emergencyNoticeShown) return
        val context = getApplication<Application>()
        if (!result.isTarget(context)) return
        if (result.getUpdateTime(context) <= AccountConfigHolder.instance.config.newFeatureNotify) return
        newNotificationPopup.postValue(MessageListDisplayPermission.NewNotificationPopup(result))
    }

    /** Logs a sidebar action of the account; without an account nothing is logged. */
    fun onAccountAction(account: AccountModel?, category: String, action: String) {
        account ?: return
        Tracker.getInstance(getApplication())
            .sendEventLog(Screen.SideBar, category, action, null, null, true)
    }

    /** Logs that the user training message was shown in the sidebar header. */
    fun logUserTrainingShown(message: Message2?) {
        if (message !is Message2.MessageBase) return
        Tracker.getInstance(getApplication())
            .sendEventLog(Screen.SideBar, "user_training", "show", message.patternId, null, true)
    }

    /** Logs that the target promotion banner was shown on [screen]. */
    fun logTargetPromotionShown(banner: BannerContent.Banner, screen: Screen) {
        Tracker.getInstance(getApplication())
            .sendEventLog(screen, "target_promotion_position", "show", banner.patternId, null, true)
    }

    /** Logs a tap on the push notification that opened the list. */
    fun sendScreenLaunchLog(logName: String) {
        Tracker.getInstance(getApplication())
            .sendEventLog(Screen.RemoteNotification, "remote_notification", "tap", logName, null, false)
    }

    /** Logs a tap on the wake-up notification, with the days the app had not been launched. */
    fun sendWakeUpNotificationLaunchLog(logName: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            val notLaunchedDay = NotLaunchedDayUseCaseFactory.provideNotLaunchedDayUseCase(
                UseCaseModule(), NoArgProviderFactory.provideDailyStore()
            ).getDayFlow().first()
            Tracker.getInstance(getApplication())
                .sendEventLog(Screen.WakeUpNotification, "wake_up_notification", "tap", logName, notLaunchedDay.value, false)
        }
    }

    /** The quick tool opened the list: its launch is logged and the sidebar acts on the tapped item's state. */
    fun onTelvaTraIntent(intent: Intent) {
        val state = intent.getSerializableExtra("quick_tool_launch_type") as? MailState ?: return
        TelvaTraLaunchLogger(intent, state).log()
        sideBarAction.value = state
    }

    // The settings screens the list's yjmailapp:// links open; each answers with one intent.
    fun postImageBlockSettingIntent() = settingIntent(YMailImageBlockSettingActivity::class.java)
    fun postStringSizeSettingIntent() = settingIntent(YMailStringSizeSettingActivity::class.java)
    fun postDisplaySettingIntent() = settingIntent(YMailDisplaySettingActivity::class.java)
    fun postSmartCategorySettingMenuIntent() = settingIntent(TelreBexSettingActivity::class.java)
    fun postFolderNotificationSettingIntent() = namedScreenIntent("jp.co.weltalin.android.ymail.nativeapp.activity.YMailFolderNotificationSettingActivity")
    fun postHighlightNotificationListIntent() = namedScreenIntent("jp.co.weltalin.android.ymail.nativeapp.activity.YMailHighlightNotificationListActivity")
    fun postHighlightNotificationPresetSettingIntent() = namedScreenIntent("jp.co.weltalin.android.ymail.nativeapp.activity.YMailHighlightNotificationPresetSettingActivity")
    fun postSignatureSettingIntent() = namedScreenIntent("jp.co.weltalin.android.ymail.nativeapp.activity.YMailSignatureSettingActivity")

    /** The alias addresses are managed on the edit page of the new address screen. */
    fun postSafetyAddressSettingIntent(): LiveData<Intent> = liveData {
        emit(Intent(getApplication(), NewMailSettingWebViewActivity::class.java)
            .putExtra("isCreate", false))
    }

    fun postMailAddressSettingIntent(account: AccountModel): LiveData<Intent> = liveData {
        emit(mailAddressSettingIntent(account))
    }

    /** The mail address setting of the selected account; with no account selected nothing opens. */
    fun postChangeMailAddressSettingIntent(): LiveData<Intent> = liveData {
        useCases.accountUseCase().getCurrentAccountFlow().first()?.let { emit(mailAddressSettingIntent(it)) }
    }

    /** The data provisioning setting of the selected account, brought back if already open. */
    fun postDataProvisionSettingIntent(): LiveData<Intent> = liveData {
        val account = useCases.accountUseCase().getCurrentAccountFlow().first() ?: return@liveData
        emit(Intent(getApplication(), DataProvisionPreferenceActivity::class.java)
            .putExtra("extra_account_name", account.accountName)
            .putExtra("extra_account_display_name", account.displayAddress)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    fun postBlockedForeignAccessSettingIntent() = webSettingIntent(
        YMailWebViewActivity::class.java,
        R.string.title_activity_overseas_restrictions,
        "https://webmail.example/info/overseas/",
        R.array.web_view_allowed_domains_overseas_restrictions,
        R.array.web_view_start_browser_domains_overseas_restrictions
    )

    fun postBlockedImapPopSmtpSettingIntent() = webSettingIntent(
        YMailWebViewActivity::class.java,
        R.string.title_activity_imap_pop_smtp_access,
        "https://m.webmail.example/u/sp/x/settings/mailer",
        R.array.web_view_allowed_domains_imap_pop_smtp_access,
        R.array.web_view_start_browser_domains_imap_pop_smtp_access
    )

    fun postCalendarCollaborationSettingIntent() = webSettingIntent(
        YMailCollaborationSettingWebViewActivity::class.java,
        R.string.title_activity_webview_calendar_collaboration,
        "https://webmail.example/info/options/calendar/",
        R.array.web_view_allowed_domains_calendar_collaboration,
        R.array.web_view_start_browser_domains_calendar_collaboration
    )

    /** The guidelines page on the use of mail data; it opens no other page in the browser. */
    fun postNewMailGuidelineSettingIntent() = webSettingIntent(
        YMailCollaborationSettingWebViewActivity::class.java,
        R.string.data_discovery_status,
        "https://webmail.example/info/guidelines/about#optio",
        R.array.web_view_allowed_domains_data_discovery,
        null
    )

    /** The automatic organization page; the link's query, when it has one, is passed on to the page. */
    fun postSmartCategorySettingIntent(query: String?) = webSettingIntent(
        TelreBexSettingWebViewActivity::class.java,
        R.string.essential_simple_title_automatic_oragnize,
        "https://webmail.example/info/options/autoorganize/" + if (query.isNullOrEmpty()) "" else "?$query",
        R.array.web_view_allowed_domains_automatic_organization,
        R.array.web_view_start_browser_domains_automatic_organization
    )

    /** The Google sign-in screen; the link's position is kept for the result. A failed start opens nothing. */
    fun postGoogleLoginIntent(position: String?): LiveData<Intent> = liveData {
        handle[HandleKeys.KEY_GOOGLE_LOGIN_POSITION] = position
        kotlin.runCatching { AuthModule().provideGoogleAuthClient(getApplication()).getSignInIntent() }
            .onSuccess { emit(it) }
    }

    private fun mailAddressSettingIntent(account: AccountModel) =
        Intent(getApplication(), MailAddressSettingActivity::class.java)
            .putExtra("extra_account_name", account.accountName)
            .putExtra("extra_account_display_name", account.displayAddress)

    /** A screen named by its class, for the setting screens that are started by name. */
    private fun namedScreenIntent(className: String): LiveData<Intent> =
        liveData { emit(Intent().setClassName(getApplication<Application>(), className)) }

    /** A settings web page, with the same extras the settings top gives its web pages. */
    private fun webSettingIntent(
        screen: Class<*>,
        titleRes: Int,
        url: String,
        allowedDomainsRes: Int,
        startBrowserDomainsRes: Int?
    ): LiveData<Intent> = liveData {
        val resources = getApplication<Application>().resources
        emit(Intent(getApplication(), screen)
            .setData(Uri.parse(url))
            .putExtra("title", resources.getString(titleRes))
            .putExtra("allowed_domains", resources.getStringArray(allowedDomainsRes))
            .putExtra("start_browser_domains", startBrowserDomainsRes?.let { resources.getStringArray(it) })
            .putExtra("allowed_urls", resources.getStringArray(R.array.web_view_allowed_urls))
            .putExtra("cache_mode", WebSettings.LOAD_DEFAULT))
    }

    /** The keys this view model keeps in its saved state. */
    private object HandleKeys {
        const val KEY_GOOGLE_LOGIN_POSITION = "google_login_position"
    }

    /**
     * Publishes exactly one banner event per call. It publishes Dismiss when skipped, when the
     * appeal is Hidden, or when loading fails, and Show with the inbox value otherwise.
     */
    fun loadAllReadAppealData(skipAllReadAppeal: Boolean, account: AccountModel) {
        viewModelScope.launch {
            flowProvider.bannerInfoState.setValue(
                try {
                    if (skipAllReadAppeal) {
                        ProgressEvent.Dismiss
                    } else {
                        // first() reads only the current appeal type, so later changes are not
                        // followed until the next call.
                        val allReadAppealState = flowProvider.functionAppealUseCase.loadAllReadAppealType(
                            account
                        ).first()
                        when (allReadAppealState) {
                            is AllReadAppealDisplay.Show -> ProgressEvent.Show(allReadAppealState.inbox)
                            is AllReadAppealDisplay.Hidden -> ProgressEvent.Dismiss
                        }
                    }
                } catch (exception: Exception) {
                    // Any failure while loading hides the banner instead of ending the coroutine
                    // with an error.
                    ProgressEvent.Dismiss
                }
            )
        }
    }

    /** The MelviRa state the list screen reads and observes. */
    val melviRa = androidx.lifecycle.MutableLiveData<jp.co.weltalin.android.ymail.nativeapp.model.UiMelviRa>()

    /** Whether the target promotion banner may show; the list clears it when the banner closes. */
    val showTargetPromotion = androidx.lifecycle.MutableLiveData<Boolean>()

    /** The target promotion of the current account, read when its banner is tapped or closed. */
    val targetPromotion = androidx.lifecycle.MutableLiveData<promotion.BannerContent>()

    /** The promotion shown as a bottom-sheet dialog over the list. */
    val promotionDialog = androidx.lifecycle.MutableLiveData<promotion.BannerContent>()

    /** The user training promotion of the current account. */
    val userTrainingPromotion = androidx.lifecycle.MutableLiveData<promotion.Message2>()

    /** A sidebar message whose item changed, so the list re-binds it. */
    val itemUpdate = androidx.lifecycle.MutableLiveData<promotion.Message2>()

    /** The data provisioning banner's state. */
    val dataProvisionState = androidx.lifecycle.MutableLiveData<app.uidata.UiDataProvisionInfo>()

    /** Whether the list rows show the status icon. */
    val adapterFlag = androidx.lifecycle.MutableLiveData<Boolean>()

    /** The display permissions the list acts on, one holder per kind. */
    val emergencyAnnouncement = androidx.lifecycle.MutableLiveData<jp.co.weltalin.android.ymail.nativeapp.model.MessageListDisplayPermission.EmergencyAnnouncement>()
    val guideInSidebar = androidx.lifecycle.MutableLiveData<jp.co.weltalin.android.ymail.nativeapp.model.MessageListDisplayPermission.GuideInSidebar>()
    val localNewFeatureAnnounce = androidx.lifecycle.MutableLiveData<jp.co.weltalin.android.ymail.nativeapp.model.MessageListDisplayPermission.LocalNewFeatureAnnounceForPromoPVUp>()
    val loginGuideTutorial = androidx.lifecycle.MutableLiveData<jp.co.weltalin.android.ymail.nativeapp.model.MessageListDisplayPermission.UpdateLoginGuideTutorial>()
    val promotionPopup = androidx.lifecycle.MutableLiveData<jp.co.weltalin.android.ymail.nativeapp.model.MessageListDisplayPermission.PromotionDialog>()
    val sidebarGuide = androidx.lifecycle.MutableLiveData<jp.co.weltalin.android.ymail.nativeapp.model.MessageListDisplayPermission.SidebarGuide>()
    val newNotificationPopup = androidx.lifecycle.MutableLiveData<jp.co.weltalin.android.ymail.nativeapp.model.MessageListDisplayPermission.NewNotificationPopup>()

    /** The premium (SymeNia) dialog state of the current account. */
    val premiumDialog = androidx.lifecycle.MutableLiveData<app.symenia.model.SymeNiaShowState>()

    /** The quick tool's mail state the sidebar acts on. */
    val sideBarAction = androidx.lifecycle.MutableLiveData<app.telvatra.MailState>()

    /** The recommended settings' status, which opens their flow when set. */
    val recommendSettings = androidx.lifecycle.MutableLiveData<app.recommend.BrileTraStatusList>()

    // The settings screens the list opens from its links and sidebar; each answers with one intent.
    fun blockedAddressSettingIntent() = settingIntent(jp.co.weltalin.android.ymail.nativeapp.activity.YMailBlockedAddressSettingActivity::class.java)
    fun getMessageFilterListIntent() = settingIntent(jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageFilterListActivity::class.java)
    fun getNotificationPrefIntent() = settingIntent(jp.co.weltalin.android.ymail.nativeapp.activity.YMailNotificationPrefActivity::class.java)
    fun getPrefTopIntent() = settingIntent(jp.co.weltalin.android.ymail.nativeapp.activity.YMailPrefTopActivity::class.java)
    fun getNewMailSettingIntent() = settingIntent(jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.webview.NewMailSettingWebViewActivity::class.java)
    fun getVoiceSettingIntent() = settingIntent(jp.co.weltalin.android.ymail.nativeapp.activity.YMailVoiceDataProvisionSettingActivity::class.java)
    fun getDataProvisionIntent() = settingIntent(jp.co.weltalin.android.ymail.presentation.preference.dataprovision.DataProvisionPreferenceActivity::class.java)

    private fun settingIntent(screen: Class<*>): androidx.lifecycle.LiveData<android.content.Intent> =
        androidx.lifecycle.liveData { emit(android.content.Intent(getApplication(), screen)) }

    /** The account of that name, once looked up; an empty or unknown name leaves the LiveData empty. */
    fun getAccountByName(accountName: String): androidx.lifecycle.LiveData<AccountModel> = androidx.lifecycle.liveData {
        if (accountName.isEmpty()) return@liveData
        getApplication<jp.co.weltalin.android.ymail.YMailApplication>().accountUseCase.get().findByAccountName(accountName)?.let { emit(it) }
    }

    /** Drops the pending promotion popup once the list decides not to show it. */
    fun hidePromotionDialog() {
        promotionPopup.value = null
    }

    /** One-shot events the list screen acts on. */
    sealed class Event {
        /** Shows (true) or dismisses (false) the blocking progress dialog. */
        class ShowProgress(val isShowing: Boolean) : Event()

        /** The selected account changed: the list restarts with [intent], telling the user when [shouldShowToast]. */
        class AccountChanged(
            val account: AccountModel,
            val intent: android.content.Intent,
            private val showToast: Boolean
        ) : Event() {
            fun shouldShowToast(): Boolean = showToast
        }

        /** A screen whose result the list waits for. */
        class StartForResult(val intent: android.content.Intent) : Event()
    }

    /** Account dialogs the list screen opens. */
    sealed class DialogEvent {
        /** The account's login finished and its migration starts. */
        class Finished(val account: AccountModel) : DialogEvent()

        /** Asks whether to delete the IMAP accounts linked under [loginAccount]. */
        class DeleteImapAccountDialog(
            val loginAccount: AccountModel,
            val childAccountList: List<AccountModel>
        ) : DialogEvent()
    }

    /** The use cases of the application graph the list reads through this view model. */
    private val useCases: MainComponent
        get() = EntryPointAccessors.fromApplication(getApplication(), MainComponent::class.java)

    internal val context: Context
        get() = getApplication<Application>().applicationContext

    /** The accounts, as the pieces of this view model (error accounts...) read them. */
    internal val accountRepository: AccountUseCase
        get() = useCases.accountUseCase()

    /** The folders of the account as last loaded, replaced by each successful sync. */
    val folderUpdates = MutableLiveData<Resource<out FolderResultModel>>()

    /** The all-read appeal banner's events, published by [loadAllReadAppealData]. */
    val bannerEvent: LiveData<ProgressEvent>
        get() = flowProvider.bannerInfoState

    /** The initial-sync state of every folder of the selected account, following account switches. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val syncItems: LiveData<List<ImapUidDateSyncInfo>> by lazy {
        useCases.accountUseCase().getCurrentAccountFlow()
            .filterNotNull()
            .flatMapLatest { useCases.getSyncRepository().observeFolders(it.accountId) }
            .map { it ?: emptyList() }
            .asLiveData()
    }

    /** The brand colours the folder adapter draws with, set by [loadBrandColorInformation]. */
    val folderAdapterUpdate = MutableLiveData<BrandColorInformation>()

    /** The items checked in the list's edit mode. */
    val selectedItems = MutableLiveData<List<String>>()

    /** Whether the last queued mail action went through. */
    val actionResult = MutableLiveData<Boolean>()

    /** The all-read appeal the list acts on when the user leaves it: the banner event of [loadAllReadAppealData] as an appeal. */
    val allReadAppeal: LiveData<AllReadEvent> = flowProvider.bannerInfoState.map { event ->
        when (event) {
            is ProgressEvent.Show -> AllReadEvent.ShowAppeal(event.inbox)
            is ProgressEvent.Dismiss -> AllReadEvent.Close
        }
    }

    /** The sidebar's user-training message; it is the user training promotion of the account. */
    val sideBarMessage: LiveData<Message2>
        get() = userTrainingPromotion

    /** Changes of the sidebar: unread counts of other accounts, and the folders after a sync. */
    val sideBarItem = MutableLiveData<SideBarUpdate>()

    /** The sidebar's incentive entries, set by [loadIncentiveInformation]. */
    val bannerState = MutableLiveData<IncentiveContent>()

    /** The incentive of the selected account, set by [loadIncentiveInformation]. */
    private var incentive: IncentiveResult = IncentiveResult.EmptyResult

    /** The account's folders, read from the cache: only successful loads reach the list. */
    fun getFolders(account: AccountModel): LiveData<Resource<out FolderResultModel>> = liveData {
        val mailboxId = withContext(Dispatchers.IO) { MailApis.getMailboxId(context, account) }
        emitSource(FolderListFlow(
            @Suppress("UNCHECKED_CAST")
            (useCases.folderUseCase().fetchFolders(account, mailboxId, false) as Flow<Resource<out FolderResultModel>>)
        ).asLiveData())
    }

    /** The folders of the given ids, read from the cache. */
    fun getFolderMessages(account: AccountModel, folderIds: Set<String>): LiveData<Resource<FolderResultModel?>> =
        useCases.folderUseCase().getFoldersByIds(account, *folderIds.toTypedArray()).asLiveData()

    /** The account's folders, fetched from the server. */
    fun getFolderMessages(account: AccountModel): LiveData<Resource<FolderResultModel?>> = liveData {
        val mailboxId = withContext(Dispatchers.IO) { MailApis.getMailboxId(context, account) }
        emitSource(useCases.folderUseCase().fetchFolders(account, mailboxId, true).asLiveData())
    }

    /** The initial-sync state of one folder of the account. */
    fun getFolderLiveData(account: AccountModel, folderId: String): LiveData<ImapUidDateSyncInfo?> =
        useCases.getSyncRepository().observeFolder(account.accountId, folderId).asLiveData()

    /** The folder a search starts from: the account's inbox. */
    fun getSearchFolder(account: AccountModel): FolderModel? =
        YMailDataManager.getInboxFolder(context, account)

    /** Every account, read once; the list shows its IMAP logins from it. */
    fun getLoginImapAccounts(): LiveData<List<AccountModel>> = liveData {
        emit(useCases.accountUseCase().getAccountListFlow().first())
    }

    /** The add-account login state, kept across process death; IDLE until a login starts. */
    fun getAddAccountLoginState(): SwitchState =
        handle.get<SwitchState>(KEY_ADD_ACCOUNT_LOGIN_STATE) ?: SwitchState.IDLE

    /** The same login state, read when the list restarts after an account was added. */
    fun getMiffyItem(): SwitchState = getAddAccountLoginState()

    /** Notifications are on for a folder unless the account's settings list it as silent; no folder has none. */
    fun isFolderNotificationEnabled(account: AccountModel, folderId: String?): Boolean {
        if (folderId == null) return false
        val silentFolders = AccountConfigHolder.instance.resolveAccountStore(context, account.accountName).notNotificationFolderIds
        return silentFolders == null || !silentFolders.contains(folderId)
    }

    /** Mail-address-based accounts open only the app's own settings, not those of the web account. */
    fun isHostAllowed(host: String): Boolean = host in MAIL_ADDRESS_ACCOUNT_HOSTS

    /** A closed incentive card is registered to pop up again only when its content asks for that. */
    fun isSenderRequired(): Boolean = (bannerState.value as? IncentiveContent.Content)?.isRePop == true

    /**
     * Decides the premium aware dialog after a refresh: Show when the account may see it, else
     * NotShow, after which the list goes on with its deferred startup work.
     */
    fun dismissDialog() {
        viewModelScope.launch {
            premiumDialog.value = try {
                flowProvider.symeNiaAwareUseCase.loadModalInformation().first().toShowState()
            } catch (exception: Exception) {
                SymeNiaShowState.NotShow
            }
        }
    }

    /** The sidebar's user-training message is closed: its position is saved as shown and the sidebar drops it. */
    fun disableAndUpload90SecCampaignMessage(message: Message2?) {
        userTrainingPromotion.value = Message2.None
        if (message !is Message2.MessageBase) return
        viewModelScope.launch {
            try {
                val account = useCases.accountUseCase().getCurrentAccountFlow().first() ?: return@launch
                flowProvider.trainingPromotionUseCase.saveTextPosition(account, message.updateTimeMs, message.patternId)
            } catch (exception: Exception) {
                // The message stays closed on screen; its position is saved at the next close.
            }
        }
    }

    /** The selected account is set up for the list: its folders are synced and the sidebar learns its error accounts. */
    fun initAccount(account: AccountModel) {
        loadAccount(account)
        loadErrorAccounts()
    }

    /** Syncs the account's folders from the server; each successful result updates the folder list. */
    fun loadAccount(account: AccountModel) {
        viewModelScope.launch {
            try {
                val mailboxId = withContext(Dispatchers.IO) { MailApis.getMailboxId(context, account) }
                useCases.folderUseCase().sync(account, mailboxId, true, true).collect { resource ->
                    if (resource.status == ResourceStatus.SUCCESS && resource.data != null) {
                        @Suppress("UNCHECKED_CAST")
                        folderUpdates.value = resource as Resource<FolderResultModel>
                        val folders = withContext(Dispatchers.IO) { YMailDataManager.getFolderList(context, account, false) }
                        sideBarItem.value = SideBarUpdate.Reload(folders.orEmpty())
                    }
                }
            } catch (exception: Exception) {
                // A failed sync keeps the folders already shown.
            }
        }
    }

    /** The brand colours are fetched and handed to the folder adapter. */
    fun loadBrandColorInformation() {
        viewModelScope.launch {
            try {
                folderAdapterUpdate.value = useCases.brandColorUseCase().getBrandColorInformation()
            } catch (exception: Exception) {
                // Without colours the adapter keeps its defaults.
            }
        }
    }

    /** Starred mails of the account's inbox are fetched again, so the cache the list reads is fresh. */
    fun loadStarredMessages(account: AccountModel) {
        val inbox = YMailDataManager.getInboxFolder(context, account)?.getFid() ?: return
        viewModelScope.launch {
            try {
                val mailboxId = withContext(Dispatchers.IO) { MailApis.getMailboxId(context, account) }
                useCases.mailFetchUseCase().getFlaggedMailList(account, mailboxId, inbox, STARRED_PAGE_SIZE, null, 0).collect { }
            } catch (exception: Exception) {
                // The list keeps the starred mails it has.
            }
        }
    }

    /** The accounts in error (expired or invalid login), with every account linked to them. */
    fun loadErrorAccounts() {
        viewModelScope.launch {
            try {
                errorAccounts.value = ErrorAccountsFlow(useCases.accountUseCase().getAccountListFlow().take(1), this@MessageListMainViewModel).first()
            } catch (exception: Exception) {
                // The sidebar keeps the error accounts it knows.
            }
        }
    }

    /** The accounts whose login is in error, set by [loadErrorAccounts]. */
    val errorAccounts = MutableLiveData<Set<AccountModel>>()

    /** Unread counts of every account but this one, for the sidebar; [requestApi] fetches them from the server. */
    fun loadOtherAccountFolderUnreadCount(account: AccountModel, requestApi: Boolean) {
        viewModelScope.launch {
            try {
                val others = OtherAccountFilterFlow(useCases.accountUseCase().getAccountListFlow(), account).first()
                val accountsAndMailboxes = withContext(Dispatchers.IO) { others.map { it to MailApis.getMailboxId(context, it) } }
                val resource = flowProvider.allAccountFoldersUseCase.getAllAccountFolders(accountsAndMailboxes, requestApi)
                    .first { it.status != ResourceStatus.LOADING }
                if (resource.status == ResourceStatus.SUCCESS) {
                    resource.data.orEmpty().forEach { (other, folders) ->
                        sideBarItem.value = SideBarUpdate.UnreadCount(other.accountName, folders?.value.orEmpty().sumOf { it.unreadCount })
                    }
                }
            } catch (exception: Exception) {
                // The sidebar keeps the counts it shows.
            }
        }
    }

    /** The SymeNia configuration, refreshed by [loadSymeNiaConfigInformation]. */
    val symeNiaConfig = MutableLiveData<SymeNiaConfigInformation>()

    /** Whether the privacy policy agreement must be shown, set by [loadPrivacyPolicyAgreementInformation]. */
    val privacyPolicyAgreement = MutableLiveData<ShowDecision>()

    /** Refreshes the SymeNia configuration and the premium state the aware dialog depends on, and publishes the configuration. */
    fun loadSymeNiaConfigInformation() {
        viewModelScope.launch {
            try {
                flowProvider.symeNiaConfigUseCase.refreshConfig()
                flowProvider.symeNiaAwareUseCase.refreshSymeNiaAware()
                symeNiaConfig.value = flowProvider.symeNiaConfigUseCase.getConfigFlow().first()
            } catch (exception: Exception) {
                // The last configuration stays in force.
            }
        }
    }

    /** Follows whether the selected account still has to agree to the privacy policy. */
    fun loadPrivacyPolicyAgreementInformation() {
        viewModelScope.launch {
            try {
                flowProvider.privacyPolicyAgreementUseCase.loadPrivacyPolicyAgreementInformation().collect {
                    privacyPolicyAgreement.value = it
                }
            } catch (exception: Exception) {
                // Without an answer the agreement is not asked for.
            }
        }
    }

    /** The data provisioning entries of the sidebar and the settings, as the configuration says. */
    fun fetchDataProvisioningInformation(useCache: Boolean) {
        viewModelScope.launch {
            try {
                loadDataProvisionInfo(useCache)?.let { dataProvisionState.value = it }
            } catch (exception: Exception) {
                // The banner keeps its state.
            }
        }
    }

    /** The data provisioning entries once more, after the user came back from its setting. */
    fun getDataProvisioningStatus(useCache: Boolean): LiveData<UiDataProvisionInfo> = liveData {
        try {
            loadDataProvisionInfo(useCache)?.let { emit(it) }
        } catch (exception: Exception) {
            // The banner keeps its state.
        }
    }

    /**
     * The configuration's entries; the account's own choice is read too (the stored one when
     * [useCache]), so an account that already decided no longer gets the sidebar entry. Null
     * without a configuration.
     */
    private suspend fun loadDataProvisionInfo(useCache: Boolean): UiDataProvisionInfo? {
        val info = flowProvider.dataProvisionUseCase.getDataProvision().first() ?: return null
        val account = useCases.accountUseCase().getCurrentAccountFlow().first()
        val decided = account != null && run {
            val mailboxId = withContext(Dispatchers.IO) { MailApis.getMailboxId(context, account) }
            flowProvider.dataProvisionUseCase.getDataProvisionByMailbox(account, mailboxId, useCache).first() in DECIDED_PERMISSIONS
        }
        return UiDataProvisionInfo(info.provisioningData.showSidebar && !decided, info.provisioningData.showSetting)
    }

    /** The number of today's schedules in the account's calendar, for the calendar menu's badge. */
    fun loadMailBoxState(account: AccountModel, guid: String): LiveData<GetCalendarScheduleNumberInfo> =
        flowProvider.calendarUseCase.getCalendar(account, guid).asLiveData()

    /** The IMAP login guide's update tutorial, if this version still has to show it. */
    fun loadImapLoginGuideUpdateTutorial(): LiveData<ImapLoginGuideTutorial> = liveData {
        val config = AccountConfigHolder.instance.config
        emit(try {
            flowProvider.imapLoginGuideUpdateUseCase.loadImapLoginGuideTutorial(
                !config.isUpdateInstall(),
                config.isUpdateLoginGuideTutorialShown(),
                config.getUpdateLoginGuideTutorialAppVersion() == config.getApplicationVersionCode()
            )
        } catch (exception: Exception) {
            // Without the tutorial's state, none is shown.
            ImapLoginGuideTutorial(null)
        })
    }

    /** Loads the incentive of the account, kept for the sidebar's incentive entries. */
    fun loadIncentiveInformation(account: AccountModel) {
        viewModelScope.launch {
            try {
                incentive = flowProvider.incentiveInformationUseCase.loadInformation(account).first()
            } catch (exception: Exception) {
                incentive = IncentiveResult.EmptyResult
            }
            bannerState.value = incentive.toContent(UiIncentiveIconFactory(context).createUiIncentiveIcons(incentive))
        }
    }

    /**
     * The web page of the incentive, with its allowed domains. Opening the cognition entry records
     * the check time, so it does not pop up again.
     */
    fun createIncentiveIntent(activity: Activity, isCognition: Boolean): Intent {
        val intent = Intent(activity, UserTrainingPromotionWebViewActivity::class.java)
        val content = incentive as? IncentiveResult.Content ?: return intent
        if (isCognition) {
            flowProvider.incentiveInformationUseCase.saveLastCheckTime()
        }
        intent.data = Uri.parse(content.loadUrl)
        intent.putExtra(UserTrainingPromotionWebViewActivity.EXTRA_ALLOWED_DOMAINS, content.allowedDomains.toTypedArray())
        return intent
    }

    /** The target promotion of the selected account; the banner shows only for a real banner. */
    fun loadTargetPromotionPosition() {
        viewModelScope.launch {
            try {
                val account = useCases.accountUseCase().getCurrentAccountFlow().first() ?: return@launch
                flowProvider.trainingPromotionUseCase.syncPromotionPosition(account)
                val content = flowProvider.trainingPromotionUseCase.observePromotionPosition(account).first().toAction()
                targetPromotion.value = content
                showTargetPromotion.value = content is BannerContent.Banner
            } catch (exception: Exception) {
                showTargetPromotion.value = false
            }
        }
    }

    /** The user training message of the selected account, shown in the sidebar. */
    fun loadTargetTextPosition() {
        viewModelScope.launch {
            try {
                val account = useCases.accountUseCase().getCurrentAccountFlow().first() ?: return@launch
                userTrainingPromotion.value = flowProvider.trainingPromotionUseCase.loadTargetTextPosition(account).first().toItem()
            } catch (exception: Exception) {
                // The sidebar keeps the message it shows.
            }
        }
    }

    /** The sidebar's parts that come from outside it: error accounts, data provisioning and the user training message. */
    fun loadSideBarState() {
        loadErrorAccounts()
        fetchDataProvisioningInformation(true)
        loadTargetTextPosition()
    }

    /**
     * The promotion of the JSON configuration becomes a dialog banner: one opening its link, or
     * else its screen. A promotion out of its period, not aimed at the account or without a
     * dialog image is not shown.
     */
    fun loadPromotionDialog(account: AccountModel, model: YMailPromotionJsonModel) {
        val image = model.getDialogUrl()
        if (account.isMailAddressBased || image.isNullOrEmpty() || !model.isInPeriodOfTime(context) || !model.isTarget(context)) return
        val patternId = model.getUpdateTime().toString()
        val link = model.getLinkUrl()
        val screen = model.getScreenName()
        promotionDialog.value = when {
            !link.isNullOrEmpty() -> BannerContent.Banner.UriBanner(image, null, model.getPositiveButtonMessage(), model.getNegativeButtonMessage(), model.getUpdateTime(), patternId, link)
            !screen.isNullOrEmpty() -> BannerContent.Banner.NamedBanner(image, null, model.getPositiveButtonMessage(), model.getNegativeButtonMessage(), model.getUpdateTime(), patternId, screen)
            else -> return
        }
    }

    /** The filter experiment's item is fetched on [dispatcher] and kept for the account. */
    fun fetchFilterMiffyItem(account: AccountModel, dispatcher: CoroutineDispatcher) {
        viewModelScope.launch(dispatcher) {
            try {
                val repository = MiffyFilterRepositoryImpl(flowProvider.experimentStatusRepository)
                repository.saveSettings(account, repository.loadSettings())
            } catch (exception: Exception) {
                // The account keeps the filter item it has.
            }
        }
    }

    /**
     * A Google sign-in came back: on success the Google account is saved, linked and set up after
     * login. A cancelled or empty result changes nothing.
     */
    fun handleGoogleLoginActivityResult(resultCode: Int, requestCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || data == null) return
        viewModelScope.launch {
            try {
                val email = GoogleAuthClient(context).handleIntentAfterSignedIn(data)
                val googleAccount = useCases.accountUseCase().saveGoogleAccount(email).first().second
                val preference = AccountConfigHolder.instance.resolveAccountStore(context, googleAccount.accountName)
                LoginUtils.from(context).setupAfterLogin(context, googleAccount, preference.isPushSubscriptionExpectedStatus)
            } catch (exception: Exception) {
                // A failed sign-in leaves the accounts as they were.
            }
        }
    }

    /**
     * The message the pending draft replies to or forwards, read again whenever the draft changes;
     * the list sends the draft together with it.
     */
    val sendSummary: LiveData<ExtractedMessageBean> = melviRa.switchMap { uiMelviRa ->
        liveData {
            val draft = uiMelviRa?.draft ?: return@liveData
            val account = useCases.accountUseCase().getCurrentAccountFlow().first() ?: return@liveData
            val summary = try {
                extractMessageBean(
                    account,
                    draft.base.sendMessageMid,
                    draft.base.originalFolderId,
                    context,
                    MailApis.getApiModeForAccount(context, account),
                    useCases.accountUseCase(),
                    useCases.mailFetchUseCase()
                )
            } catch (exception: Exception) {
                // Without the message the draft waits for the next change.
                return@liveData
            }
            emit(summary)
        }
    }

    /**
     * An external mail intent arrived while the account keeps a draft of an unfinished mail: the
     * list is sent on to compose with both, so the draft is not lost. With no draft kept, [noDraft]
     * opens compose with the intent alone.
     */
    fun loadDraftFromIntent(account: AccountModel, mailto: String?, uri: String?, intent: Intent, noDraft: Runnable) =
        showKeptDraft(account, noDraft) { draft -> UiMelviRa.RedirectFromMessageList(draft, mailto.orEmpty(), uri.orEmpty(), intent) }

    /**
     * The list's new-mail control: the account's kept draft, if any, goes to compose as
     * [UiMelviRa.CreateNew]; with none kept, [noDraft] opens compose empty.
     */
    fun createNewMail(account: AccountModel, noDraft: Runnable) = showKeptDraft(account, noDraft) { draft -> UiMelviRa.CreateNew(draft) }

    /** The account's kept draft goes to compose as [toUi] makes it; with none kept (or none read), [noDraft] runs. */
    private fun showKeptDraft(account: AccountModel, noDraft: Runnable, toUi: (MelviRa) -> UiMelviRa) {
        viewModelScope.launch {
            val draft = try {
                val mailboxId = withContext(Dispatchers.IO) { MailApis.getMailboxId(context, account) }
                flowProvider.draftRepository.getDrafts(account, mailboxId).first()
            } catch (exception: Exception) {
                null
            } ?: return@launch noDraft.run()
            melviRa.value = toUi(draft)
        }
    }

    /**
     * The list's filter changed: the first page of the account's inbox is loaded again under it
     * (all, read, unread or starred mails), so the list reads it from the cache.
     */
    fun applyListOption(account: AccountModel, filter: ApiMapper.FlagFilter) {
        viewModelScope.launch {
            try {
                val mailboxId = withContext(Dispatchers.IO) { MailApis.getMailboxId(context, account) }
                val folderId = FolderFinder2.findFolderId(account, FolderType.INBOX, MailApis.getApiModeForAccount(context, account)) ?: return@launch
                val mailFetch = useCases.mailFetchUseCase()
                when (filter) {
                    ApiMapper.FlagFilter.All -> mailFetch.getMailList(account, mailboxId, folderId, LIST_PAGE_SIZE, null, 0)
                    ApiMapper.FlagFilter.Read -> mailFetch.getMailListFilteredRead(account, mailboxId, folderId, LIST_PAGE_SIZE, null, 0)
                    ApiMapper.FlagFilter.Unread -> mailFetch.getMailListFilteredUnRead(account, mailboxId, folderId, LIST_PAGE_SIZE, null, 0)
                    ApiMapper.FlagFilter.Flag -> mailFetch.getMailListFilteredFlagged(account, mailboxId, folderId, LIST_PAGE_SIZE, null, 0)
                }.first { it.status != ResourceStatus.LOADING }
            } catch (exception: Exception) {
                // The list keeps the mails it shows.
            }
        }
    }

    /** Whether the recommended settings are offered now; when they are, the list gets their statuses. */
    fun loadBrileTra() {
        viewModelScope.launch {
            try {
                val result = flowProvider.brileTraUseCase.loadTracks().first()
                if (result is BrileTraDisplayResult.Show) {
                    recommendSettings.value = result.brileTraList
                }
            } catch (exception: Exception) {
                // Nothing is offered this time.
            }
        }
    }

    companion object {
        private const val KEY_ADD_ACCOUNT_LOGIN_STATE = "add_account_login_state"
        private const val STARRED_PAGE_SIZE = 100
        private const val LIST_PAGE_SIZE = 100

        /** The deep-link hosts a mail-address-based account may open: settings kept by the app itself. */
        private val MAIL_ADDRESS_ACCOUNT_HOSTS = setOf(
            "list", "pref", "display", "string_size", "signature", "theme", "login",
            "new_mail_notification", "folder_notification", "image_block", "data_provision", "voice_data_provision"
        )

        /** Choices the user made, after which the data provisioning appeal stops. */
        private val DECIDED_PERMISSIONS = setOf(PermissionState.ALLOW, PermissionState.DENY)
    }
}
