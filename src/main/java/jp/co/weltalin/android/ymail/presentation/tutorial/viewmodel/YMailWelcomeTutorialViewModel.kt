/*
 * Runs a welcome tutorial made of numbered pages and a Google sign-in step, and exposes its state
 * to the UI through LiveData fields. postGetGoogleLoginIntent supplies the sign-in intent.
 * onGoogleLoginActivityResult then saves and selects the account through googleLogin and
 * setupAccount, and picks the next page from the missing runtime permissions. Every page change
 * goes through showPage, which logs how long the previous page was active using the shared
 * pageStartTimes map, then logs the new view. fetchActiveAccountUserData starts a user-data
 * request whose listener toggles userDataFetched and can fall back to AddImapPage. All fields are
 * written with LiveData setValue, so these methods must be called on the main thread.
 */
package jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel

import account.AccountModel
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetUserLFDataRequest
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginUtils
import jp.co.weltalin.auth.GoogleAuthClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import sync.listener.ActionListener
import sync.listener.NoOpActionListener
import app.mail.AccountConfigHolder
import app.mail.MailRequestManager
import app.request.RequestParams
import app.telemetry.InteractionType
import app.account.AccountUseCase
import java.util.Date

class YMailWelcomeTutorialViewModel(
    application: Application,
    private val accountUseCase: AccountUseCase,
    private val googleAuthClient: GoogleAuthClient,
) : AndroidViewModel(application) {

    /**
     * Holds when each page was shown, keyed by page. showPage writes it, and recordPageActiveTime
     * reads the entry and then removes it, so each visit's active time is logged at most once.
     */
    private val pageStartTimes = mutableMapOf<Page, Long>()

    // 現在のページ
    private val _currentPage = MutableLiveData<Page>()
    val currentPage: LiveData<Page> get() = _currentPage

    // Login画面表示指示
    private val _loginRequested = MutableLiveData<Boolean>()
    val loginRequested: LiveData<Boolean> get() = _loginRequested

    // ログインアカウント
    private val _signedInAccount = MutableLiveData<AccountModel>()
    val signedInAccount: LiveData<AccountModel> get() = _signedInAccount

    /**
     * Set to true when a Google login or a GetUserData request starts, and to false when it ends,
     * so it stays true while work is in progress.
     */
    private val _userDataFetched = MutableLiveData<Boolean>()
    val userDataFetched: LiveData<Boolean> get() = _userDataFetched

    /**
     * Set by googleLogin after the saved account is made the selected one. signedInAccount is
     * different: it is set only on the GetUserData cancel path.
     */
    private val _activeAccount = MutableLiveData<AccountModel>()
    val activeAccount: LiveData<AccountModel> get() = _activeAccount

    // ページが表示されたかどうか
    private val _pageShown = MutableLiveData<Boolean>()
    val pageShown: LiveData<Boolean> get() = _pageShown

    /**
     * Builds a new listener for each request. It reacts only to GetUserData actions, and every
     * other action falls through to the no-op base class.
     */
    private fun getSynchronizeEventListener() = object : NoOpActionListener() {
        override fun onComplete(action: ActionListener.SyncAction, params: RequestParams) {
            if (action == ActionListener.SyncAction.GetUserData) {
                clearUserDataFetched()
            }
        }

        // On failure the tutorial moves to AddImapPage and the in-progress flag is cleared.
        override fun onFailure(action: ActionListener.SyncAction, error: Throwable, params: RequestParams) {
            if (action == ActionListener.SyncAction.GetUserData) {
                showPage(Page.AddImapPage)
                clearUserDataFetched()
            }
        }

        override fun onStart2(action: ActionListener.SyncAction, params: RequestParams) {
            if (action == ActionListener.SyncAction.GetUserData) {
                markUserDataFetched()
            }
        }

        override fun onSuccess(action: ActionListener.SyncAction, params: RequestParams) {
            if (action == ActionListener.SyncAction.GetUserData) {
                clearUserDataFetched()
            }
        }

        override fun onCancel(action: ActionListener.SyncAction, params: RequestParams) {
            if (action == ActionListener.SyncAction.GetUserData) {
                // Waits, without blocking the callback's thread, until the selected-account flow
                // emits its first value. If that value is null, the signed-in account is left as
                // it was, but the page still switches.
                viewModelScope.launch {
                    withContext(Dispatchers.IO) { accountUseCase.getCurrentAccountFlow().first() }?.let {
                        setSignedInAccount(it)
                    }
                    showPage(Page.AddImapPage)
                    clearUserDataFetched()
                }
            }
        }
    }

    fun requestLogin() {
        _loginRequested.value = true
    }

    /**
     * Returns the account name that the auth client reads from the sign-in result intent. A null
     * name makes the caller skip saving the account.
     */
    private suspend fun handleIntentAfterLogin(data: Intent): String? {
        return googleAuthClient.handleIntentAfterSignedIn(data)
    }

    fun showStartPage() {
        showPage(Page.StartPage)
    }

    fun onGoogleLoginActivityResult(resultCode: Int, data: Intent?) {
        // A null intent with RESULT_OK returns without sending any log.
        when (resultCode) {
            Activity.RESULT_OK -> {
                data ?: return
                // The in-progress flag is raised before the suspend call, so observers can show
                // progress while the intent is resolved and the account is saved.
                viewModelScope.launch {
                    markUserDataFetched()
                    val accountName = try {
                        handleIntentAfterLogin(data)
                    } catch (e: Exception) {
                        // Keeps the in-progress flag raised for another 500 ms before clearing it
                        // and logging the failure as a cancel.
                        delay(500)
                        clearUserDataFetched()
                        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(
                            Screen.MailListInbox,
                            InteractionType.GoogleLogin.name,
                            "cancel",
                            null,
                            null,
                            true,
                        )
                        return@launch
                    }

                    // With a null name, no account is saved, yet the flow still chooses a page and
                    // logs success.
                    if (accountName != null) {
                        try {
                            val account = googleLogin(accountName)
                            setupAccount(account)
                        } catch (e: Exception) {
                            clearUserDataFetched()
                            Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(
                                Screen.MailListInbox,
                                InteractionType.GoogleLogin.name,
                                "failed",
                                null,
                                null,
                                true,
                            )
                            return@launch
                        }
                    }

                    // The notification page takes priority over the contacts page. For example,
                    // with both permissions missing, NotificationAppealPage is shown, and the
                    // contacts page can follow later through showPageAfterNotification.
                    if (isNotificationPermissionMissing()) {
                        showPage(Page.NotificationAppealPage)
                    } else if (isContactsPermissionMissing()) {
                        showPage(Page.ContactsAppealPage)
                    } else {
                        showStartPage()
                    }

                    clearUserDataFetched()
                    Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(
                        Screen.MailListInbox,
                        InteractionType.GoogleLogin.name,
                        "success",
                        null,
                        null,
                        true,
                    )
                }
            }
            Activity.RESULT_CANCELED -> { // sends cancel result unless in case of error
                Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(
                    Screen.MailListInbox,
                    InteractionType.GoogleLogin.name,
                    "cancel",
                    null,
                    null,
                    true,
                )
            }
            else -> { // considers intent without other result as error
                Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(
                    Screen.MailListInbox,
                    InteractionType.GoogleLogin.name,
                    "failed",
                    null,
                    null,
                    true,
                )
            }
        }
    }

    fun setActiveAccount(account: AccountModel) {
        _activeAccount.value = account
    }

    fun setPageShown(shown: Boolean) {
        _pageShown.value = shown
    }

    /**
     * The outgoing page's time must be logged before _currentPage changes, because
     * recordPageActiveTime is passed currentPage.value. For example, if contacts_appeal is shown
     * at 10,000 ms and start at 13,500 ms, contacts_appeal gets an active time of 3,500 ms.
     */
    fun showPage(page: Page) {
        recordPageActiveTime(currentPage.value)
        _currentPage.value = page
        setPageShown(true)
        // Showing the same page again first logs the earlier visit's time and then restarts its
        // timer.
        pageStartTimes[page] = System.currentTimeMillis()
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(
            Screen.MailListInbox,
            InteractionType.YmailTutorial.name,
            "view",
            page.logName,
            null,
            true,
        )
    }


    /**
     * Called only from the GetUserData cancel path in this class.
     */
    fun setSignedInAccount(account: AccountModel) {
        _signedInAccount.value = account
    }

    /**
     * Reads the push-subscription status stored for this account name and hands it to the
     * post-login setup together with the account.
     */
    fun setupAccount(account: AccountModel) {
        val context = getApplication<Application>().applicationContext
        val isPushEnabled = AccountConfigHolder
            .resolveAccountStore(context, account.accountName).isPushSubscriptionExpectedStatus
        LoginUtils.from(context).setupAfterLogin(context, account, isPushEnabled)
    }

    fun isContactsPermissionMissing(): Boolean {
        return ContextCompat.checkSelfPermission(
            getApplication<Application>(), Manifest.permission.READ_CONTACTS
        ) != PackageManager.PERMISSION_GRANTED
    }

    fun isNotificationPermissionMissing(): Boolean {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). Below that it
        // counts as granted, so the notification page is skipped.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                getApplication<Application>(), Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        } else {
            false
        }
    }

    fun markUserDataFetched() {
        _userDataFetched.value = true
    }

    /**
     * Waits for the first value of the current-account flow, then issues the user-data request
     * with a fresh listener. The listener's callbacks drive the in-progress flag and the page
     * changes.
     */
    fun fetchActiveAccountUserData(context: Context) {
        viewModelScope.launch {
            val account = accountUseCase.getCurrentAccountFlow().first()
            val requestParams = YMailGetUserLFDataRequest.YMailGetUserLFDataParam()
            MailRequestManager.getInstance().fetchUserLfDataWithParam(
                context,
                account,
                requestParams,
                getSynchronizeEventListener(),
                null,
                null,
            )
        }
    }

    /**
     * Takes only the first emission of saveGoogleAccount, which is a pair of schema user and
     * account model. It then updates that account's stored config, switches the selected account
     * to it, and publishes it as the active account.
     */
    suspend fun googleLogin(accountName: String): AccountModel {
        return accountUseCase.saveGoogleAccount(accountName)
            .first()
            .let { (schemaUser, accountModel) ->
                val context = getApplication<Application>().applicationContext
                AccountConfigHolder
                    .resolveAccountStore(context, accountModel.accountName)
                    .run {
                        // Stores the current time in epoch milliseconds and marks the account as
                        // logged in through IMAP from this tutorial.
                        cyvaNoNewMailNewestMailDate = Date().time
                        isImapLoginFromYmailTutorial = true
                    }

                // switch the account
                accountUseCase.switchSelectedAccount(schemaUser)
                // Published after the switch call returns, so observers of activeAccount see the
                // account that was just selected.
                setActiveAccount(accountModel)
                return@let accountModel
            }
    }

    fun clearUserDataFetched() {
        _userDataFetched.value = false
    }

    /**
     * Each page carries a number and a log name. fromNumber maps the numbers 0 to 3 back to pages
     * and returns null for anything else, so a new page needs an entry in both places.
     */
    sealed class Page(val pageNumber: Int, val logName: String) {
        object AddImapPage : Page(0, "add_imap")
        object NotificationAppealPage : Page(1, "notification_appeal")
        object ContactsAppealPage : Page(2, "contacts_appeal")
        object StartPage : Page(3, "start")

        companion object {
            fun fromNumber(pageNumber: Int): Page? {
                return when (pageNumber) {
                    0 -> AddImapPage
                    1 -> NotificationAppealPage
                    2 -> ContactsAppealPage
                    3 -> StartPage
                    else -> null
                }
            }
        }
    }

    /**
     * The notification step is answered, granted or not: the contacts step follows while that
     * permission is missing, else the start page.
     */
    fun onNotificationPermissionGranted() = showPageAfterNotification()

    fun onNotificationPermissionDenied() = showPageAfterNotification()

    private fun showPageAfterNotification() =
        showPage(if (isContactsPermissionMissing()) Page.ContactsAppealPage else Page.StartPage)

    /** The contacts step is answered, or a permission step skipped: the tutorial ends on its start page. */
    fun onPermissionResult() = showPage(Page.StartPage)

    fun skipPermissionStep() = showPage(Page.StartPage)

    /**
     * Opens at the contacts page while that permission is missing, otherwise at the start page.
     * Neither the notification page nor AddImapPage is considered here.
     */
    fun showFirstPage() {
        if (isContactsPermissionMissing()) {
            showPage(Page.ContactsAppealPage)
        } else {
            showPage(Page.StartPage)
        }
    }

    /**
     * Returns without logging when no page is given or when the page has no recorded start.
     * Otherwise it sends the elapsed milliseconds, narrowed to Int, as a time log.
     */
    fun recordPageActiveTime(page: Page?) {
        page ?: return
        val startTime = pageStartTimes[page] ?: return
        val activeTime = System.currentTimeMillis() - startTime
        Tracker.getInstance(YMailApplication.getInstance()).sendTimeLog(
            Screen.MailListInbox,
            InteractionType.YmailTutorial.name,
            "active_time",
            page.logName,
            activeTime.toInt(),
            false,
        )
        // Removing the entry means a second call without a new showPage logs nothing.
        pageStartTimes.remove(page)
    }

    /**
     * Logs the "show" event on every call, before the intent is known. The returned LiveData runs
     * its block once an observer becomes active and emits one Result holding either the intent or
     * the exception thrown while getting it.
     */
    fun postGetGoogleLoginIntent(): LiveData<Result<Intent>> {
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(
            Screen.MailListInbox,
            InteractionType.GoogleLogin.name,
            "show",
            null,
            null,
            true,
        )
        return liveData {
            emit(
                runCatching {
                    googleAuthClient.getSignInIntent()
                }
            )
        }
    }
}
