/*
 * Signs out a list of accounts one after another in a coroutine on the main thread, doing each
 * account lookup on the IO dispatcher. A LiveData state moves from Stopped to Running to Finished,
 * and the logout fragment watches it to decide when to start and when to navigate away. For each
 * account, the code tries to unregister it and, if that throws IllegalStateException, removes the
 * account instead. Teardown and IMAP data deletion run in either case.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import android.content.Context
import account.AccountId
import account.AccountModel
import account.AccountType
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import mail.model.AuthenticationId
import app.mail.util.CrashReporter
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LogoutViewModel.Companion.State
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.mail.YMailDataManager
import app.account.AccountUseCase

class LogoutViewModel @Inject constructor(
    private val context: Context,
    private val accountUseCase: AccountUseCase,
) : ViewModel() {

    companion object {
        enum class State {
            Stopped, Running, Finished
        }

        private val initialState = State.Stopped
    }

    private val stateLiveData = MutableLiveData<State>()
    /**
     * The getter sets the state to Stopped the first time it is read, so the first observer always
     * receives Stopped. Each read returns a new distinctUntilChanged wrapper, which passes on only
     * values that differ from the last one.
     */
    val state: LiveData<State> get() {
        if (stateLiveData.value == null) {
            stateLiveData.value = initialState
        }
        return stateLiveData.distinctUntilChanged()
    }

    fun execute(accounts: List<String>) {
        // Runs in viewModelScope, so the loop stops if the view model is cleared before it
        // finishes.
        viewModelScope.launch(Dispatchers.Main) {
            stateLiveData.value = State.Running
            // Accounts are handled one at a time. An empty list goes straight from Running to
            // Finished.
            for (item in accounts) {
                val account = withContext(Dispatchers.IO) {
                    // Falls back to a bare Yahoo account when none is stored under this name
                    accountUseCase.findByAccountName(item)
                        ?: AccountModel(
                            accountId = AccountId(0),
                            mailAddress = "",
                            authenticationId = AuthenticationId(item),
                            name = item,
                            accountType = AccountType(AccountType.Provider.Yahoo.code),
                        )
                }
                try {
                    // Only IllegalStateException from awaitUnregister triggers the fallback that
                    // removes the account.
                    try {
                        CrashReporter.recordException(IllegalStateException("Execute logout."))
                        LoginUtils.from(context).awaitUnregister(account)
                    } catch (e: IllegalStateException) {
                        CrashReporter.recordException(IllegalStateException("Failed logout."))
                        AccountTokenHelper.from(context).removeAccount(account)
                    }
                } finally {
                    // Runs after both the success path and the fallback, so teardown and
                    // message-data deletion happen for each account.
                    LoginUtils.from(context).tearDownAfterLogout(accountUseCase, account)
                    YMailDataManager.deleteLogoutImapAccountMessageData(context, listOf(account))
                }
            }
            // Set only after every account in the list has been processed. The fragment navigates
            // when it sees this value.
            stateLiveData.value = State.Finished
        }
    }
}
