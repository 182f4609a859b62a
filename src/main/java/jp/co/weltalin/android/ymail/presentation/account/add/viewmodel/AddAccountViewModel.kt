/*
 * Backs the add-account screens: it keeps where account creation stands in app settings, exposes
 * the current account and account lists as LiveData, links a signed-in account by name, and
 * deletes stored account data. Reads go through AccountUseCase flows and take only their first
 * value. Deletion work runs on Dispatchers.IO and reports a ResultCode through deleteState with
 * postValue, which may be called off the main thread. Each deletion path tears down the login
 * state of an account and its associated accounts, through removeChildAccounts, before the
 * data-delete use case removes records and the stored data state is reset.
 */
package jp.co.weltalin.android.ymail.presentation.account.add.viewmodel

import android.content.Context
import android.content.Intent
import account.AccountCreatingState
import account.AccountModel
import account.ResultCode
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import app.account.AccountUseCase
import app.mail.AccountConfigHolder
import app.mail.util.AppUtils
import app.setup.FeatureState
import config.AppSettingsProvider
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.notification.ImapNewMailNotificationWorkManager
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginUtils
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import mail.browsing.AccountDataDeleteUseCase

class AddAccountViewModel(
    private val context: Context,
    private val accountUseCase: AccountUseCase,
    private val accountDataDeleteUseCase: AccountDataDeleteUseCase
) : ViewModel() {

    /**
     * Emitted once by getAccountInfo; extraAccountName is set only when the name carried by the
     * intent matches a stored account, and is null otherwise.
     */
    data class AccountInfo(
        val extraAccountName: String?,
        val yahooAccounts: List<String>,
        val selectedAccount: AccountModel?,
        val activeYid: String?
    )

    /**
     * Set only by the login save below, after the account is saved; it stays unchanged when the
     * save yields null.
     */
    private val _selectedAccount = MutableLiveData<AccountModel>()
    val selectedAccount: LiveData<AccountModel> = _selectedAccount

    /**
     * Set only when linking a login would exceed maxAccountCount; it holds the accounts already
     * associated with that login.
     */
    private val _accountList = MutableLiveData<List<AccountModel>>()
    val accountList: MutableLiveData<List<AccountModel>> = _accountList

    /**
     * Receives each ResultCode posted by the deletion methods and by fetchDeleteState.
     */
    private val _deleteState = MutableLiveData<ResultCode>()
    val deleteState: MutableLiveData<ResultCode> = _deleteState

    /**
     * Read once from settings at construction; the store calls below write settings only, so this
     * value stays as it was read.
     */
    private val _creatingState = MutableLiveData(AccountCreatingState.from(AppSettingsProvider.get().accountCreatingState))

    /**
     * Where the creation of an account stands, starting from the stored state; the start screen
     * routes on it.
     */
    val creatingState: LiveData<AccountCreatingState> = _creatingState

    /**
     * Gives None when the LiveData holds no value.
     */
    val currentCreatingState: AccountCreatingState
        get() = _creatingState.value ?: AccountCreatingState.None

    /**
     * The current account once a federation has restored it.
     */
    val restoredAccountEvent: LiveData<AccountModel> = liveData {
        // Emits at most once: if the current account is null when the flow is first read, nothing
        // is emitted.
        accountUseCase.getCurrentAccountFlow().first()?.let { emit(it) }
    }

    /**
     * The account chosen after the screen opened: the first change of the current account.
     */
    val selectedAccountEvent: LiveData<AccountModel> =
        accountUseCase.getCurrentAccountFlow().drop(1).filterNotNull().asLiveData()

    /**
     * The created account is taken over by the account setup, so no creation is pending any more.
     */
    fun handleCreated() {
        storeCreatingState(AccountCreatingState.None)
    }

    /**
     * Kept stored, so a start during the creation shows only the progress screen.
     */
    fun handleCreating() {
        storeCreatingState(AccountCreatingState.Creating)
    }

    /**
     * Writes back the state held in _creatingState, so the stored value stays what this screen
     * started with, or None if nothing was held.
     */
    fun handleInProgress() {
        storeCreatingState(currentCreatingState)
    }

    /**
     * A failed creation is dropped, so the next start goes on as usual.
     */
    fun handleFailed() {
        storeCreatingState(AccountCreatingState.None)
    }

    /**
     * Writes the raw value to settings only; observers of creatingState are not notified.
     */
    private fun storeCreatingState(state: AccountCreatingState) {
        AppSettingsProvider.get().accountCreatingState = state.value
    }

    /**
     * Makes the account the selected one; the work outlives this screen, which closes right after.
     */
    fun saveAccount(account: AccountModel) {
        accountUseCase.launchSwitchSelectedAccount(account, Dispatchers.IO, null)
    }

    /**
     * If the name already has a stored account and its associated addresses plus the new count
     * exceed maxAccountCount, it publishes the associated list to accountList instead of saving.
     * Example: 4 associated plus 3 new is 7, over 6, so nothing is saved; 4 plus 2 is 6, so the
     * account is saved and published to selectedAccount.
     */
    fun saveLoginYahooAccount(accountName: String, newMailAddrCount: Int) {
        viewModelScope.launch {
            val firstAccount = accountUseCase.findByAccountName(accountName)

            if (firstAccount != null) {
                val addMailAddrList = accountUseCase.getAssociatedAccounts(firstAccount, true)
                if (addMailAddrList.size + newMailAddrCount > maxAccountCount) {
                    // Waits for one value from the observe flow before publishing the list; that
                    // value itself is discarded.
                    accountUseCase.observeYahooAccount(accountName).flowOn(Dispatchers.IO).first()
                    _accountList.value = addMailAddrList
                    return@launch
                }
            }

            // Reached for an unknown name or one within the limit; a null result leaves
            // selectedAccount unchanged.
            val accountModel = accountUseCase.saveYahooAccount(accountName, true).flowOn(Dispatchers.IO).first()
            if (accountModel != null) {
                _selectedAccount.value = accountModel
            }
        }
    }

    /**
     * Runs on the caller's thread: for the account and each associated account it reads whether a
     * push subscription is expected and passes that to the post-login setup.
     */
    fun updateAccountNotifications(account: AccountModel) {
        val accounts = ArrayList(listOf(account))
        accounts.addAll(accountUseCase.getAssociatedAccounts(account, true))

        for (accountModel in accounts) {
            val accountStore = AccountConfigHolder.resolveAccountStore(context, accountModel.accountName)
            val isActive = accountStore.isPushSubscriptionExpectedStatus
            LoginUtils.from(context).setupAfterLogin(context, accountModel, isActive)
        }
    }

    /**
     * Decides the state from the first stored account: no account stores and posts CodeFour; a
     * name found in the helper's yid list posts CodeMinusTwo without storing a status; any other
     * account stores and posts CodeTwo.
     */
    fun checkExistPossiblyDeletedAccount() {
        viewModelScope.launch(Dispatchers.IO) {
            val flow = accountDataDeleteUseCase.getAccountsFlow()
            val account = flow.first()
            if (account == null) {
                val code = ResultCode.CodeFour
                accountDataDeleteUseCase.setAccountStatus(code)
                _deleteState.postValue(code)
                return@launch
            }

            // The match is exact and case-sensitive, while deleteInconsistentAccountData
            // lowercases the stored names before comparing.
            val yidSet = CybeVioHelper.from(context).yidList
            if (yidSet.contains(account.accountName)) {
                _deleteState.postValue(ResultCode.CodeMinusTwo)
            } else {
                val code = ResultCode.CodeTwo
                accountDataDeleteUseCase.setAccountStatus(code)
                _deleteState.postValue(code)
            }
        }
    }

    /**
     * Reads the stored status synchronously, then both returns it and posts it, so observers see
     * the same value.
     */
    fun fetchDeleteState(): ResultCode {
        val deleteState = accountDataDeleteUseCase.getDataStatus()
        _deleteState.postValue(deleteState)
        return deleteState
    }

    fun clearAccountData() {
        accountDataDeleteUseCase.resetDataState()
    }

    /**
     * Stores CodeThree before any work, so a status read during the run, or after an interrupted
     * run, returns CodeThree.
     */
    fun deleteAccountData() {
        viewModelScope.launch(Dispatchers.IO) {
            accountDataDeleteUseCase.setAccountStatus(ResultCode.CodeThree)

            val accountModel = accountDataDeleteUseCase.getAccountsFlow().first()
            if (accountModel == null) {
                accountDataDeleteUseCase.resetDataState()
                _deleteState.postValue(ResultCode.CodeFour)
                return@launch
            }

            // Retry the removal before falling back to a forced deletion
            val maxRetry = 3
            // Up to three attempts. Attempts 1 and 2 swallow the exception and repeat the whole
            // sequence from the teardown. Only a failure on attempt 3 logs the event, forces the
            // delete and posts CodeMinusOne. A success on any attempt posts CodeFour and stops the
            // loop.
            for (i in 1..maxRetry) {
                try {
                    LoginUtils.from(context).tearDownAfterLogout(accountUseCase, accountModel)
                    removeChildAccounts(context, accountUseCase.getAssociatedAccounts(accountModel, false))

                    accountDataDeleteUseCase.deleteAccountData()
                    accountDataDeleteUseCase.resetDataState()

                    _deleteState.postValue(ResultCode.CodeFour)
                    break
                } catch (e: Exception) {
                    if (i < maxRetry) {
                        continue
                    }

                    // A failing forced delete is only logged; the state is reset and CodeMinusOne
                    // is posted either way.
                    Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(Screen.Login, "account_data_delete", "failure", null, null, false)
                    try {
                        accountDataDeleteUseCase.deleteAccount(accountModel)
                    } catch (e2: Exception) {
                        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(Screen.Login,
                            "account_data_delete", "failure_force_unused", null, null, false)
                    }

                    accountDataDeleteUseCase.resetDataState()
                    _deleteState.postValue(ResultCode.CodeMinusOne)
                    break
                }
            }
        }
    }

    /**
     * Reconciles stored accounts with the helper's yid list. Names present only in the list are
     * unregistered, and stored accounts whose lowercased name is absent from the list are torn
     * down and deleted. Example: list {a, b} and stored {B, c} lowercase to {b, c}, so a is
     * unregistered, c is deleted and B is kept.
     */
    fun deleteInconsistentAccountData() {
        viewModelScope.launch(Dispatchers.IO) {
            val yidSet = CybeVioHelper.from(context).yidList
            val accountList = accountUseCase.getAccountsFlow().first()
            val accountNameList = accountList.map { it.accountName.lowercase(Locale.ROOT) }

            val yidList = (yidSet - accountNameList.toSet()).toList()
            for (yid in yidList) {
                LoginUtils.from(context).awaitUnregisterByName(yid)
            }

            val deleteAccountNameList = (accountNameList - yidSet.toSet()).toList()
            val accountModelList = accountList.filter { deleteAccountNameList.contains(it.accountName.lowercase(Locale.ROOT)) }
            for (accountModel in accountModelList) {
                try {
                    LoginUtils.from(context).tearDownAfterLogout(accountUseCase, accountModel)
                    removeChildAccounts(context, accountUseCase.getAssociatedAccounts(accountModel, false))

                    accountDataDeleteUseCase.deleteInconsistentAccountData(accountModel)
                } catch (e: Exception) {
                    Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(Screen.Login,
                        "account_data_delete", "failure_inconsistent_delete", null, null, false)
                    try {
                        accountDataDeleteUseCase.deleteAccount(accountModel)
                    } catch (e2: Exception) {
                        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(Screen.Login,
                            "account_data_delete", "failure_force_unused_inconsistent", null, null, false)
                    }
                    accountDataDeleteUseCase.resetDataState()
                    _deleteState.postValue(ResultCode.CodeMinusOne)
                    return@launch
                }
            }

            // Reached only when every account was handled without an exception, including when
            // nothing needed deleting.
            accountDataDeleteUseCase.resetDataState()
            _deleteState.postValue(ResultCode.CodeFour)
        }
    }

    /**
     * Reads each value once. The intent's account name is kept only if a stored account has it,
     * and the stored account's spelling of the name is used.
     */
    fun getAccountInfo(intent: Intent): LiveData<AccountInfo> = liveData {
        val accountName = AppUtils.getAccountNameFromIntent(intent)?.let {
            accountUseCase.findByAccountName(it)?.accountName
        }
        val accounts = accountUseCase.accountNames
        val selectedAccount = accountUseCase.getCurrentAccountFlow().first()
        val activeYid = accountUseCase.currentAccountYid
        emit(AccountInfo(accountName, accounts, selectedAccount, activeYid))
    }

    /**
     * Emits the first list from the flow once; it may be null, as the declared type allows.
     */
    fun getLoginImapAccounts(): LiveData<List<AccountModel>?> = liveData {
        val accountList = accountUseCase.getAccountListFlow().first()
        emit(accountList)
    }

    fun loadSelectedAccount(): LiveData<AccountModel?> = liveData {
        val selectedAccount = accountUseCase.getCurrentAccountFlow().first()
        emit(selectedAccount)
    }

    /**
     * Tears down each child account. For children based on a mail address with active
     * notifications, it disables the feature and cancels their new-mail work. It then deletes all
     * the children's data in one call. An empty list returns early, so deleteChildAccountData is
     * never called with one.
     */
    private suspend fun removeChildAccounts(context: Context, childAccountList: List<AccountModel>) {
        if (childAccountList.isEmpty())
            return

        for (accountModel in childAccountList) {
            LoginUtils.from(context).tearDownAfterLogout(accountUseCase, accountModel)
            if (!accountModel.isMailAddressBased)
                continue

            val appAccountStore = AccountConfigHolder.resolveAccountStoreForApp(accountModel.accountName)
            if (appAccountStore.notificationState.isActive) {
                appAccountStore.notificationState = FeatureState.DISABLED
                ImapNewMailNotificationWorkManager.cancel(accountModel.accountId, context)
            }
        }

        accountDataDeleteUseCase.deleteChildAccountData(childAccountList)
    }

    companion object {
        /**
         * The limit on associated addresses per login is checked with a greater-than test, so
         * exactly 6 is allowed.
         */
        private const val maxAccountCount = 6
    }
}
