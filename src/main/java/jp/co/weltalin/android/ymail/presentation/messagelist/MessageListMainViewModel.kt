package jp.co.weltalin.android.ymail.presentation.messagelist

import account.AccountModel
import android.app.Application
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.appeal.AllReadAppealDisplay
import app.ui.progress.ProgressEvent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class MessageListMainViewModel @Inject internal constructor(
    application: Application,
    val flowProvider: MessageListFlowProvider,
    val handle: SavedStateHandle
) : AndroidViewModel(application) {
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
}
