/*
 * Backs the mail address setting screen. It loads the current account, turns it into UI flags,
 * runs user-data and account-settings requests whose callbacks become UiEvent values, sends
 * analytics, and deletes an account's data with retries. Most methods read _selectedAccount, which
 * only loadUiModel and the cancel callback write, so loadUiModel should run first.
 * savePossiblyDeletedAccount and deleteAccountData are linked through one SavedStateHandle key:
 * the first stores the account id and the second reads it back through _accountId. Deletion
 * progress goes to accountStatus through postValue, because that work runs on the IO dispatcher.
 */
package jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.viewmodel

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import account.AccountId
import account.AccountModel
import account.ResultCode
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.mail4.ReturnFlowValueController
import app.dialogs.Dialogs
import app.setup.FeatureState
import app.announce2.AccountFilter
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetUserLFDataRequest
import jp.co.weltalin.android.ymail.nativeapp.notification.ImapNewMailNotificationWorkManager
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginUtils
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.mail.AccountConfigHolder
import app.mail.MailRequestManager
import mail.browsing.AccountDataDeleteUseCase
import mail.browsing.AddNewDomainUseCase
import app.request.RequestParams
import sync.listener.ActionListener.SyncAction
import sync.listener.NoOpActionListener
import app.account.AccountUseCase
import app.mail.util.AppUtils

class MailAddressSettingViewModel(
    application: Application,
    private val state: SavedStateHandle,
    private val accountUseCase: AccountUseCase,
    private val addNewDomainUseCase: AddNewDomainUseCase,
    private val accountDataDeleteUseCase: AccountDataDeleteUseCase,
) : AndroidViewModel(application) {

    /**
     * Holds the account taken from the current-account flow. It stays null until loadUiModel or a
     * cancel callback has stored one, and it is not exposed to the view.
     */
    private val _selectedAccount = MutableLiveData<AccountModel?>(null)

    /**
     * Has no initial value, so observers get nothing until loadUiModel has finished once.
     */
    private val _uiSetting = MutableLiveData<UiSetting>()
    val uiSetting: LiveData<UiSetting> = _uiSetting

    private val _events = MutableLiveData<UiEvent>()
    val events: LiveData<UiEvent> = _events

    /**
     * Starts at CodeZero. A deleteAccountData run posts CodeThree first and then normally one
     * final code: CodeFour, CodeMinusTwo or CodeMinusOne.
     */
    private val _accountStatus: MutableLiveData<ResultCode> = MutableLiveData(ResultCode.CodeZero)
    val accountStatus: LiveData<ResultCode> = _accountStatus

    /**
     * Mirrors the id saved by savePossiblyDeletedAccount. The default -1 means no id is stored,
     * and deleteAccountData then reports CodeFour without touching any account.
     */
    private val _accountId = state.getStateFlow(KEY_POSSIBLY_DELETED_ACCOUNT_ID, -1L)
    private val tracker = Tracker.getInstance(getApplication<Application>())

    data class UiSetting(
        val displayChangeDefaultMailAddress: Boolean,
        val displayAddNewDomain: Boolean,
        val createdYmailDomain: Boolean,
        val accountDisplayName: String
    )

    sealed class UiEvent {
        object Success : UiEvent()
        data class Progress(val show: Boolean) : UiEvent()
        data class Maintenance(val accountName: String?, val displayUrl: String?) : UiEvent()
        object Error : UiEvent()
        object Failure : UiEvent()
        object Complete : UiEvent()
    }

    /**
     * Reads only the first value of the current-account flow, so later account switches are not
     * observed. The UI is rebuilt only when this method is called again.
     */
    fun loadUiModel() {
        viewModelScope.launch {
            _selectedAccount.value = accountUseCase.getCurrentAccountFlow().first()
            val addDomainInfo =
                _selectedAccount.value?.let {
                    addNewDomainUseCase.getAddDomainInfo(it.accountName)
                }

            // With no account, the fallback gives false, false and an empty name. The result is a
            // UiSetting with every flag off and a blank display name.
            val (
                displayChangeDefaultMailAddress,
                createdYmailDomain,
                displayAccountName
            ) = _selectedAccount.value?.let {
                Triple(
                    AccountFilter(getApplication<Application>().applicationContext, it).hasMultipleAccounts,
                    addDomainInfo?.addedYMailDomain ?: false,
                    it.displayAddress
                )
            } ?: Triple(false, false, "")

            _uiSetting.value = UiSetting(
                displayChangeDefaultMailAddress = displayChangeDefaultMailAddress,
                displayAddNewDomain = addDomainInfo?.showYMailDomainItem ?: false,
                createdYmailDomain = createdYmailDomain,
                accountDisplayName = displayAccountName
            )
        }
    }

    /**
     * Only the screen is sent to the tracker. spaceId goes into no log call.
     */
    fun requestPvLog(spaceId: String, screen: Screen) {

        if (AppUtils.isFeatureDisabled()) {
            val message = "requestPvLog spaceId = " + spaceId +
                " screen = " + screen.name
        }
        tracker.sendScreenViewLog(screen)
    }

    /**
     * Passes whatever account loadUiModel last stored, which is null until it has run. Callbacks
     * reach the shared listener under the given taskName.
     */
    fun fetchActiveAccountUserData(context: Context?, taskName: SyncAction) {
        viewModelScope.launch {
            MailRequestManager.getInstance().fetchUserLfDataWithParam(
                context,
                _selectedAccount.value,
                YMailGetUserLFDataRequest.YMailGetUserLFDataParam(),
                getSynchronizeEventListener(),
                null,
                taskName
            )
        }
    }

    /**
     * The accountUseCase parameter hides the constructor field. The account used is the one
     * resolved from this parameter.
     */
    fun fetchAccountSettingsForIndex(
        mailAddressList: List<String>,
        accountUseCase: AccountUseCase,
        index: Int
    ) {
        // A request goes out only when the index is below the list size. With two addresses, index
        // 2 does nothing.
        if (mailAddressList.size > index) {
            val aliasId = mailAddressList[index]
            MailRequestManager.getInstance().fetchAccountSettings(
                getApplication<Application>().applicationContext,
                ReturnFlowValueController.getSelectedAccountModel(accountUseCase),
                getSynchronizeEventListener(),
                aliasId
            )
        }
    }

    /**
     * Returns null while no account has been loaded.
     */
    fun createAccountFilter(): AccountFilter? {
        return _selectedAccount.value?.let { accountModel ->
            AccountFilter(getApplication<Application>().applicationContext, accountModel)
        }
    }

    /**
     * The id is written to SavedStateHandle, so it survives process recreation and feeds
     * _accountId for deleteAccountData. The CodeOne status is set even when no account is
     * selected.
     */
    fun savePossiblyDeletedAccount() {
        viewModelScope.launch {
            _selectedAccount.value?.let { accountModel ->
                state.set(
                    KEY_POSSIBLY_DELETED_ACCOUNT_ID,
                    accountModel.accountId.value
                )
                accountDataDeleteUseCase.setLastUpdateTime(accountModel)
            }
            accountDataDeleteUseCase.setAccountStatus(ResultCode.CodeOne)
        }
    }

    fun sendEventLog(category: String, action: String) {
        tracker.sendEventLog(Screen.MailAddressSetting, category, action, null, null, true)
    }

    /**
     * Fixed category wrapper around sendEventLog for this screen.
     */
    fun sendMailAddressSettingLog(action: String) {
        tracker.sendEventLog(Screen.MailAddressSetting, "mail_address_setting", action, null, null, true)
    }

    fun sendAccountDeletedLog() {
        tracker.sendEventLog(
            Screen.MailAddressSetting,
            "account_deleted",
            "success",
            null,
            null,
            false
        )
    }

    fun sendConfirmAccountDeleteDialogLog(
        action: String,
        index: Int,
        isAlias: Boolean
    ) {
        tracker.sendEventLog(
            Screen.MailAddressSetting,
            "confirm_account_delete_dialog",
            action,
            null,
            index,
            isAlias
        )
    }

    /**
     * Reuses the shared listener with ChangeDefaultAddress. Its own onCancel branch for that
     * action calls this method again.
     */
    private fun fetchUserLfData() {
        MailRequestManager.getInstance().fetchUserLfDataWithParam(
            getApplication<Application>().applicationContext,
            ReturnFlowValueController.getSelectedAccountModel(accountUseCase),
            YMailGetUserLFDataRequest.YMailGetUserLFDataParam(),
            getSynchronizeEventListener(),
            null,
            SyncAction.ChangeDefaultAddress
        )
    }

    /**
     * Builds a new listener on each call. Only GetUserData and ChangeDefaultAddress map to UiEvent
     * values, and every other action is ignored. These callbacks set _events.value directly, which
     * LiveData allows only on the main thread.
     */
    private fun getSynchronizeEventListener() =
        object : NoOpActionListener() {
            override fun onStart2(action: SyncAction?, param: RequestParams?) {
                if (action == SyncAction.GetUserData || action == SyncAction.ChangeDefaultAddress) {
                    _events.value = UiEvent.Progress(true)
                }
            }

            override fun onSuccess(action: SyncAction?, param: RequestParams?) {
                if (action == SyncAction.GetUserData || action == SyncAction.ChangeDefaultAddress) {
                    _events.value = UiEvent.Success
                }
            }

            override fun onFailure(action: SyncAction?, e: Throwable, param: RequestParams?) {
                if (action == SyncAction.GetUserData || action == SyncAction.ChangeDefaultAddress) {
                    _events.value = UiEvent.Failure
                }
            }

            override fun onError(action: SyncAction?, e: Throwable, param: RequestParams?) {
                if (action == SyncAction.GetUserData || action == SyncAction.ChangeDefaultAddress) {
                    _events.value = UiEvent.Error
                }
            }

            // A progress callback carrying a URL is shown as a maintenance notice. The account
            // name comes from the request params, and the URL is passed on as the display URL.
            override fun onProgress(action: SyncAction?, url: String, param: RequestParams?) {
                if (action == SyncAction.GetUserData || action == SyncAction.ChangeDefaultAddress) {
                    _events.value = UiEvent.Maintenance(
                        RequestParams.getAccountName(param),
                        url
                    )
                }
            }

            // Reloads the current account before it branches. For GetUserData it needs both params
            // and a non-empty account name; otherwise it returns without hiding the progress
            // indicator.
            override fun onCancel(action: SyncAction?, param: RequestParams?) {
                viewModelScope.launch {
                    _selectedAccount.value = accountUseCase.getCurrentAccountFlow().first()
                    val accountName = _selectedAccount.value?.accountName
                    if (action == SyncAction.GetUserData) {
                        if (param == null || TextUtils.isEmpty(accountName)) {
                            return@launch
                        }
                        val time = System.currentTimeMillis()
                        // Records the time of this cancelled GetUserData call in the account's
                        // store, then hides progress and rebuilds the UI.
                        AccountConfigHolder.resolveAccountStoreForApp(accountName).setGetUserDataDate(time)
                        _events.value = UiEvent.Progress(false)
                        loadUiModel()
                    } else if (action == SyncAction.ChangeDefaultAddress) {
                        fetchUserLfData()
                    }
                }
            }

            override fun onComplete(action: SyncAction?, param: RequestParams?) {
                if (action == SyncAction.GetUserData || action == SyncAction.ChangeDefaultAddress) {
                    _events.value = UiEvent.Complete
                }
            }
        }

    /**
     * Runs on the IO dispatcher, so status changes use postValue and the blocking sleeps are
     * allowed. The loop makes at most MAX_RETRY_COUNT attempts. Every branch breaks except the
     * catch on a non-final attempt, so only exceptions lead to a retry.
     */
    fun deleteAccountData() {
        viewModelScope.launch(Dispatchers.IO) {
            _accountStatus.postValue(ResultCode.CodeThree)
            accountDataDeleteUseCase.setAccountStatus(ResultCode.CodeThree)
            val context = getApplication<Application>().applicationContext
            val start = SystemClock.uptimeMillis()
            for (index in 0 until MAX_RETRY_COUNT) {
                // An id of -1 means savePossiblyDeletedAccount stored nothing. The else branch
                // then reports CodeFour.
                if (_accountId.value != -1L) {
                    val accountModel = accountUseCase.findById(
                        AccountId(_accountId.value)
                    )
                    // The stored id no longer resolves to an account, so it is treated as already
                    // deleted and CodeFour is reported.
                    if (accountModel == null) {
                        // Sleeps for any positive remaining delay Dialogs.getRemainingDelay
                        // reports since start, before the status is posted.
                        val leftTime = Dialogs.getRemainingDelay(start)
                        if (leftTime > 0) SystemClock.sleep(leftTime)
                        accountDataDeleteUseCase.resetDataState()
                        _accountStatus.postValue(ResultCode.CodeFour)
                        break
                    }
                    // The account is still registered with CybeVio, so clean up the inconsistent data instead
                    if (CybeVioHelper.getInstance(context).yidList
                        .contains(accountModel.accountName)
                    ) {
                        deleteInconsistentAccountData(context)
                        val leftTime = Dialogs.getRemainingDelay(start)
                        if (leftTime > 0) SystemClock.sleep(leftTime)
                        accountDataDeleteUseCase.resetDataState()
                        _accountStatus.postValue(ResultCode.CodeMinusTwo)
                        break
                    }
                    // On success, teardown, child deletion and data deletion all run before the
                    // saved id is cleared. A failure partway through leaves the id in place, so
                    // the next attempt looks the account up again and repeats the steps.
                    try {
                        LoginUtils.from(context).tearDownAfterLogout(accountUseCase, accountModel)
                        val childAccounts = accountUseCase.getAssociatedAccounts(accountModel, false)
                        deleteChildAccounts(context, childAccounts)
                        accountDataDeleteUseCase.deleteAccountData()
                        state.set(KEY_POSSIBLY_DELETED_ACCOUNT_ID, -1L)
                        accountDataDeleteUseCase.resetDataState()
                        val leftTime = Dialogs.getRemainingDelay(start)
                        if (leftTime > 0) SystemClock.sleep(leftTime)
                        _accountStatus.postValue(ResultCode.CodeFour)
                        break
                    } catch (e: Exception) {
                        // Retry; after the last attempt force the deletion and report the failure
                        if (index + 1 >= MAX_RETRY_COUNT) {
                            tracker.sendEventLog(
                                Screen.MailAddressSetting,
                                "account_data_delete",
                                "failure",
                                null,
                                null,
                                false
                            )
                            try {
                                accountDataDeleteUseCase.deleteAccount(accountModel)
                            } catch (e1: Exception) {
                                tracker.sendEventLog(
                                    Screen.MailAddressSetting,
                                    "account_data_delete",
                                    "failure_force_unused",
                                    null,
                                    null,
                                    false
                                )
                            }
                            // Runs whether or not the forced deletion threw; the inner catch only
                            // logs.
                            accountDataDeleteUseCase.resetDataState()
                            _accountStatus.postValue(ResultCode.CodeMinusOne)
                            break
                        }
                    }
                } else {
                    val leftTime = Dialogs.getRemainingDelay(start)
                    if (leftTime > 0) SystemClock.sleep(leftTime)
                    accountDataDeleteUseCase.resetDataState()
                    _accountStatus.postValue(ResultCode.CodeFour)
                    break
                }
            }
        }
    }

    /**
     * Reconciles the two name sets in both directions. With CybeVio ids [a, b] and app accounts
     * [b, c], a is unregistered and c's data is deleted, while b stays. App names are lowercased
     * before comparison, but the CybeVio ids are used as returned.
     */
    private suspend fun deleteInconsistentAccountData(context: Context) {
        val doublyExistingUserNames = CybeVioHelper.getInstance(context).yidList
        // Takes a single snapshot of the account list. Accounts added afterwards are not part of
        // this reconciliation.
        val accounts = accountUseCase.getAccountsFlow().first()
        val homeScreenAccountUserNames = accounts.map { accountModel ->
            accountModel.accountName.lowercase()
        }

        // Unregister CybeVio ids that have no account in the app
        (doublyExistingUserNames - homeScreenAccountUserNames.toSet()).toList().forEach { accountUserName ->
            LoginUtils.from(context).awaitUnregisterByName(accountUserName)
        }
        // Delete the data of app accounts that are not registered with CybeVio
        (homeScreenAccountUserNames - doublyExistingUserNames.toSet()).toList().let { usersToRemove ->
            accounts.filter { accountModel ->
                accountModel.accountName.lowercase() in usersToRemove
            }
        }.forEach { accountModel ->
            try {
                // Each account is handled in its own try, so one failure does not stop the rest of
                // the loop. A failing account gets a logged event and a forced deleteAccount
                // attempt.
                LoginUtils.from(context).tearDownAfterLogout(accountUseCase, accountModel)
                val childAccounts = accountUseCase.getAssociatedAccounts(accountModel, false)
                deleteChildAccounts(context, childAccounts)
                accountDataDeleteUseCase.deleteInconsistentAccountData(accountModel)
            } catch (e: Exception) {
                tracker.sendEventLog(
                    Screen.MailAddressSetting,
                    "account_data_delete",
                    "failure_inconsistent_delete",
                    null,
                    null,
                    false
                )
                try {
                    // Force the deletion of the account
                    accountDataDeleteUseCase.deleteAccount(accountModel)
                } catch (e1: Exception) {
                    tracker.sendEventLog(
                        Screen.MailAddressSetting,
                        "account_data_delete",
                        "failure_force_unused_inconsistent",
                        null,
                        null,
                        false
                    )
                }
            }
        }
    }

    /**
     * An empty list returns early and skips deleteChildAccountData. Otherwise each child is torn
     * down first, and all of them are deleted in one call at the end.
     */
    private suspend fun deleteChildAccounts(
        context: Context,
        childAccounts: List<AccountModel>
    ) {
        if (childAccounts.isEmpty()) return
        childAccounts.forEach { accountModel ->
            LoginUtils.from(context).tearDownAfterLogout(accountUseCase, accountModel)
            // Disable and cancel new mail notifications of mail address based child accounts
            if (accountModel.isMailAddressBased) {
                val childAccountPrefs = AccountConfigHolder
                    .resolveAccountStoreForApp(accountModel.accountName)
                // Only mail-address-based children whose notifications are active are changed. The
                // state is set to DISABLED and the scheduled new-mail work for that account id is
                // cancelled.
                if (childAccountPrefs.notificationState.isActive) {
                    childAccountPrefs.notificationState =
                        FeatureState.DISABLED
                    ImapNewMailNotificationWorkManager.cancel(
                        accountModel.accountId,
                        context
                    )
                }
            }
        }
        accountDataDeleteUseCase.deleteChildAccountData(childAccounts)
    }

    companion object {

        /**
         * One key serves both the SavedStateHandle write and the _accountId state flow, so both
         * must keep the same value.
         */
        private const val KEY_POSSIBLY_DELETED_ACCOUNT_ID = "KEY_POSSIBLY_DELETED_ACCOUNT_ID"

        /**
         * Total number of deletion attempts made by deleteAccountData, not retries after the
         * first.
         */
        private const val MAX_RETRY_COUNT = 3
    }
}
