/*
 * Feeds a top settings screen through five LiveData streams, each written from its own coroutine
 * in viewModelScope. Loaders that need the current account read it once with first() on the
 * account flow and end without posting anything when it is null. Loaders that stay on
 * Dispatchers.IO publish with postValue, while those that hop to IO with withContext and return
 * set value on the main thread. Notification type loads at construction; the other loaders run
 * only when the screen calls them.
 */
package jp.co.weltalin.android.ymail.presentation.preference.dataprovision.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import account.AccountModel
import app.account.AccountUseCase
import app.filter.MiffyFilterItem
import app.layout.LinkLayoutInfo
import app.symenia.model.SymeNiaEntryPoint
import app.symenia.usecase.SymeNiaConfigUseCase
import app.symenia.usecase.SymeNiaMenuUseCase
import app.mail.AccountConfigHolder
import app.mail.apix.MailApis
import app.mfn.ExperimentChecker
import app.permission.PermissionState
import app.telvatra.TelvaTraNotifier
import app.uidata.UiDataProvisionInfo
import app.util.NotificationManagerProvider
import jp.co.weltalin.android.ymail.presentation.notificationsetting.NotificationSettingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import mail.browsing.DataProvisionUseCase
import mail.browsing.MessageFilterUseCase
import notification.NotificationChannelManager
import notification.NotificationManagerWrapper
import permission.ExperimentStatus

class TopSettingsViewModel(
    private val context: Context,
    private val accountUseCase: AccountUseCase,
    private val dataProvisionUseCase: DataProvisionUseCase,
    private val filterUseCase: MessageFilterUseCase,
    private val symeNiaConfigUseCase: SymeNiaConfigUseCase,
    private val symeNiaRegularLinkUseCase: SymeNiaMenuUseCase,
) : ViewModel() {

    /**
     * Holds the sidebar and setting visibility pair computed by fetchDataProvisioningInformation.
     */
    private val _dataProvisionState = MutableLiveData<UiDataProvisionInfo>()
    val dataProvisionStateLiveData: LiveData<UiDataProvisionInfo>
        get() = _dataProvisionState


    /**
     * Carries no data; each Unit posted is a signal to open the collaboration start dialog.
     */
    private val _collaborationStartDialog = MutableLiveData<Unit>()
    val collaborationStartDialogLiveData: LiveData<Unit>
        get() = _collaborationStartDialog

    /**
     * True means the screen should show the notifications-unavailable label.
     */
    private val _updateUnavailableLabel = MutableLiveData<Boolean>()
    val unavailableLabelLiveData: LiveData<Boolean>
        get() = _updateUnavailableLabel

    private val _symeNiaLabel = MutableLiveData<LinkLayoutInfo>()
    val symeNiaLabelLiveData: LiveData<LinkLayoutInfo>
        get() = _symeNiaLabel

    private val _notificationType = MutableLiveData<NotificationSettingState>()
    val notificationTypeLiveData: LiveData<NotificationSettingState>
        get() = _notificationType

    /**
     * Loads at construction so observers of notificationTypeLiveData get a value without calling
     * anything first.
     */
    init {
        fetchNotificationType()
    }

    /**
     * Only AVAILABLE yields true. The when has no else branch, so any status added to
     * ExperimentStatus must be mapped here before this compiles.
     */
    private fun isAvailable(): Boolean {
        val statusCode = ExperimentChecker.checkStatus(context)
        return when (statusCode) {
            ExperimentStatus.AVAILABLE -> true
            ExperimentStatus.UNAVAILABLE,
            ExperimentStatus.ILLEGAL_BUCKET_ID,
            ExperimentStatus.ILLEGAL_EXPERIMENT_ID,
            ExperimentStatus.NOT_INITIALIZED -> false
        }
    }

    /**
     * When the config says not to show the entry, this posts HIDE without asking the menu use
     * case; otherwise the entry point is resolved for the current account.
     */
    fun loadShowSymeNiaLabel() {
        viewModelScope.launch(Dispatchers.IO) {
            val currentAccountModel = accountUseCase.getCurrentAccountFlow().first() ?: return@launch
            val entryPoint = symeNiaConfigUseCase.getConfigFlow().first().let { conf ->
                if (conf.isShowSymeNia()) {
                    symeNiaRegularLinkUseCase.resolveItemType(currentAccountModel)
                } else {
                    SymeNiaEntryPoint.HIDE
                }
            }
            _symeNiaLabel.postValue(LinkLayoutInfo.fromState(entryPoint))
        }
    }

    /**
     * The label appears if either check fails. For example, an account whose stored notification
     * state is active but whose app notifications are off at system level gives false || true, so
     * true is set.
     */
    fun shouldShowNotificationUnavailableLabel() {
        viewModelScope.launch {
            val accountModel = withContext(Dispatchers.IO) {
                accountUseCase.getCurrentAccountFlow().first()
            } ?: return@launch
            val frfs = AccountConfigHolder
                .resolveAccountStoreForApp(accountModel.accountName)
                .notificationState
            val notificationEnabled =
                NotificationChannelManager.from(context).areNotificationsEnabled()
            _updateUnavailableLabel.value = !frfs.isActive || !notificationEnabled
        }
    }

    /**
     * Returns the launched Job. Mail-address-based accounts get both flags false and skip the
     * mailbox lookup and provisioning queries entirely.
     */
    fun fetchDataProvisioningInformation(canGetFromCache: Boolean) =
        viewModelScope.launch {
            val accountModel = withContext(Dispatchers.IO) {
                accountUseCase.getCurrentAccountFlow().first()
            } ?: return@launch
            if (accountModel.isMailAddressBased) {
                _dataProvisionState.value = UiDataProvisionInfo(showSideBar = false, showSetting = false)
                return@launch
            }

            val mailboxId = MailApis.getMailboxId(context, accountModel)
            // combine emits only after every source has emitted once, and first() takes that first
            // triple and cancels the rest. isAvailable() runs once, before collection begins.
            val (dataProvisioningInfo, permission, isAvailable) = combine(
                dataProvisionUseCase.getDataProvision(),
                dataProvisionUseCase.getDataProvisionByMailbox(
                    accountModel,
                    mailboxId,
                    canGetFromCache,
                ),
                flowOf(isAvailable()),
            ) { dataProvision, permission, isAvailable ->
                Triple(
                    dataProvision?.provisioningData,
                    permission,
                    isAvailable,
                )
            }.first()

            val showData = dataProvisioningInfo?.showSidebar == true
            val showSidebar = dataProvisioningInfo?.showSetting == true
            // Once the user has allowed or denied, the setting is always shown
            if (permission == PermissionState.ALLOW || permission == PermissionState.DENY) {
                _dataProvisionState.value = UiDataProvisionInfo(showData, showSetting = true)
            } else {
                // With no allow or deny recorded, provisioning data decides visibility only while
                // the experiment is available. For example, an UNAVAILABLE status gives false for
                // both flags whatever the data says.
                if (isAvailable) {
                    _dataProvisionState.value =
                        UiDataProvisionInfo(showData, showSidebar)
                } else {
                    _dataProvisionState.value = UiDataProvisionInfo(showSideBar = false, showSetting = false)
                }
            }
        }


    /**
     * Builds a fresh notifier on every call, so calling it again re-reads the current system
     * notification settings.
     */
    fun fetchNotificationType() {
        viewModelScope.launch {
            val notificationManager: NotificationManagerWrapper =
                NotificationManagerProvider.getNotificationManager(context).let { NotificationManagerWrapper(it) }
            val telvaTra = TelvaTraNotifier(
                context,
                notificationManager
            )
            _notificationType.postValue(telvaTra.getNotificationSettingState())
        }
    }

    /**
     * LiveData keeps the last Unit, so an observer that attaches again later, such as after a
     * configuration change, receives the signal again.
     */
    fun getCollaborationStartDialog() {
        viewModelScope.launch(Dispatchers.IO) {
            _collaborationStartDialog.postValue(Unit)
        }
    }

    /**
     * Runs synchronously on the caller's thread, unlike the loaders above, and returns the state
     * instead of posting it.
     */
    fun getFilterSettings(currentAccount: AccountModel): MiffyFilterItem {
        return filterUseCase.getFilterMiffyState(currentAccount)
    }
}
