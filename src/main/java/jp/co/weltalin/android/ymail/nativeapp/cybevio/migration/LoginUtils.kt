/*
 * Wraps account login, logout and post-login setup, handing UI login flows to
 * CybeVioAccountManager and YJLoginManager while coordinating notification channels, push or IMAP
 * notifications, reminders and caches. A single process-wide instance bound to the application
 * context is reached through getOrCreate or from. setupAfterLogin does channel and subscription
 * work on the calling thread, then starts background IO work whose exceptions are all swallowed.
 * tearDownAfterLogout undoes per-account state and, when no logged-in ids remain, also clears
 * global user data and unsubscribes remote notifications. Mail-address-based accounts skip most
 * CybeVio steps, such as unregistering and token fetching.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import account.AccountModel
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.fragment.app.Fragment
import app.account.AccountUseCase
import app.di.AppComponent
import app.di.MainComponent
import app.di.UseCaseProvider
import dagger.hilt.android.EntryPointAccessors
import app.mail.AccountConfigHolder
import app.mail.util.CrashReporter
import app.mail.util.InlineImageCache
import app.mail.util.SessionCache
import app.prefs.AppPrefs
import app.setup.FeatureState
import account.uidhash.UidHashResolver
import logout.LogoutCallback
import jp.co.weltalin.android.ymail.nativeapp.notification.ImapNewMailNotificationWorkManager
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailReminderNotificationUtils
import jp.co.weltalin.android.ymail.nativeapp.register.ExecutionRegisterer
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils
import jp.co.weltalin.cybevio.YJLoginManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import notification.NotificationChannelManager
import push.PushSubscriptionManager

/**
 * The constructor is private, so instances come only from the companion, which always passes the
 * application context rather than the caller's Activity or Fragment context.
 */
class LoginUtils private constructor(
    private val context: Context
) {

    companion object {
        /**
         * Volatile so that a thread taking the unlocked fast path in getOrCreate sees a fully
         * constructed instance.
         */
        @Volatile
        private var instance: LoginUtils? = null

        @JvmStatic
        fun getOrCreate(context: Context): LoginUtils {
            // Double-checked locking: the unlocked read serves the common case, and the re-check
            // inside synchronized makes concurrent first callers create only one instance. Context
            // arguments after the first call are ignored.
            return instance ?: synchronized(this) {
                instance ?: LoginUtils(context.applicationContext).also {
                    instance = it
                }
            }
        }

        /**
         * Same as getOrCreate, offered as a shorter entry point.
         */
        @JvmStatic
        fun from(context: Context) = getOrCreate(context)
    }

    /**
     * Highlight prefs are cleared for every account; only non-mail-address accounts continue on to
     * resolve their uid hash and prefetch messages.
     */
    private fun deleteHighlightNotificationAccountData(prefs: AppPrefs, accountModel: AccountModel) {
        prefs.clearHighlight()
        if (accountModel.isMailAddressBased) return
        val accountConfig = AccountConfigHolder.instance.config
        val accountHash = accountModel.authenticationId.value
        val accountHashPairs = accountConfig.luidHashPairs
        // The lambda receives the current hash pairs and a new id pair, and writes their
        // concatenation back into the shared config.
        val resolvedAccountHash = UidHashResolver.resolveUidHash(
            yahooId = accountHash,
            lUidHashPairs = accountHashPairs
        ) { luidHashPairs, accountIdPair ->
            accountConfig.luidHashPairs = luidHashPairs + Pair(accountIdPair.first,
                accountIdPair.second.value)
        }
        val repository = EntryPointAccessors.fromApplication(context, AppComponent::class.java).getRepository()
        // runBlocking holds the calling thread until the prefetch returns, so tearDownAfterLogout,
        // which calls this method, waits on it too.
        runBlocking {
            repository.prefetchMessages(resolvedAccountHash, 0)
        }
    }

    fun openLoginFragment(fragment: Fragment, dltoken: String, snonce: String, requestCode: Int) {
        CybeVioAccountManager.getInstance(context).startDeeplinkLogin(
            fragment = fragment,
            dltoken = dltoken,
            snonce = snonce,
            requestCode = requestCode,
        )
    }

    /**
     * isLimit is called instead of starting login once the logged-in count reaches the cap. For
     * example, with 6 ids the callback runs and no Activity starts; with 5 ids the login Activity
     * starts.
     */
    fun startLoginUnlessLimited(activity: Activity, dltoken: String, snonce: String, requestCode: Int, isLimit: () -> Unit) {
        val accountManager = CybeVioAccountManager.getInstance(context)
        // Upper limit of logged-in accounts
        if(accountManager.getLoginAccountIds().size >= 6) {
            isLimit()
        } else {
            accountManager.startLoginActivity(
                activity = activity,
                dltoken = dltoken,
                snonce = snonce,
                requestCode = requestCode,
            )
        }
    }

    /**
     * Returns the manager's getAnotherLoginIntent, while getRegisterIntent below returns the
     * manager's getLoginIntent.
     */
    fun getLoginIntent(): Intent {
        return CybeVioAccountManager.getInstance(context).getAnotherLoginIntent()
    }

    fun getRegisterIntent(): Intent {
        return CybeVioAccountManager.getInstance(context).getLoginIntent()
    }

    fun isSignedIn(): Boolean {
        return YJLoginManager.isLoggedIn(context)
    }

    /**
     * Turns the callback-based fetchAccountInfo into a suspend call. onSuccess resumes with Unit,
     * and onFailure throws IllegalStateException at the suspension point. The coroutine stays
     * suspended until one of the two callbacks fires.
     */
    suspend fun awaitUnregisterByName(accountName: String) =
        suspendCoroutine { continuation ->
            CybeVioAccountManager.getInstance(context).fetchAccountInfo(accountName, object : LogoutCallback {
                    override fun onSuccess() {
                        continuation.resume(Unit)
                    }

                    override fun onFailure() {
                        continuation.resumeWithException(IllegalStateException())
                    }
            })
        }


    /**
     * Same as awaitUnregisterByName but keyed by the model. Mail-address-based accounts resume
     * immediately with Unit and never reach the account manager.
     */
    suspend fun awaitUnregister(accountModel: AccountModel) =
        suspendCoroutine { continuation ->
            if (!accountModel.isMailAddressBased) {
                CybeVioAccountManager.getInstance(context).fetchAccountInfo(accountModel.accountName, object : LogoutCallback {
                        override fun onSuccess() {
                            continuation.resume(Unit)
                        }
                        override fun onFailure() {
                            continuation.resumeWithException(IllegalStateException())
                        }
                })
            } else {
                continuation.resume(Unit)
            }
        }

    /**
     * For mail-address-based accounts this returns without ever invoking listener, so callers must
     * not wait on it for such accounts.
     */
    fun unregisterAccount(accountModel: AccountModel, listener: LogoutCallback) {
        if (accountModel.isMailAddressBased) {
            return
        }
        CybeVioAccountManager.getInstance(context).fetchAccountInfo(accountModel.accountName, listener)
    }

    /**
     * Uses the context parameter rather than the stored application context. That parameter is
     * also captured by the background coroutine launched below.
     */
    fun setupAfterLogin(context: Context, loginAccount: AccountModel, isShowNotification: Boolean) {
        val accountUseCase = EntryPointAccessors.fromApplication(context, UseCaseProvider::class.java).accountUseCase()
        val associatedAccounts = accountUseCase.getSortedListOfAssociatedAccounts()

        // Notification channels exist only from API 26 (O), so older devices skip channel
        // creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelManager.from(context).createAccountChannel(associatedAccounts, loginAccount, false)
        }

        if (isShowNotification) {
            // Mail-address accounts get IMAP polling work, and other accounts get a push
            // subscription retry. If enqueuing throws, the stored state is set back to DISABLED so
            // it matches the failed scheduling.
            if (loginAccount.isMailAddressBased) {
                val appPref = AccountConfigHolder.instance.resolveAccountStoreForApp(loginAccount.accountName)
                try {
                    appPref.notificationState = FeatureState.ENABLED
                    ImapNewMailNotificationWorkManager.enqueueOrCancel(loginAccount, context)
                } catch (e : Exception) {
                    appPref.notificationState = FeatureState.DISABLED
                }
            } else {
                PushSubscriptionManager.retrySubscribe(context, loginAccount)
            }
        }

        // Runs on GlobalScope, so it is not tied to any screen's lifecycle and may outlive the
        // caller. Every exception inside it is caught and dropped.
        GlobalScope.launch(Dispatchers.IO) {
            val localNotificationUseCase = EntryPointAccessors.fromApplication(context, MainComponent::class.java).localNotificationUseCase()
            try {
                // When the current account is mail-address-based, it is replaced by the first
                // emission of its associated accounts; otherwise it is used as is. A null result
                // skips the remote subscription.
                val currentAccount = accountUseCase.getCurrentAccountFlow().firstOrNull().let { accountModel ->
                    if (accountModel?.isMailAddressBased == true) {
                        accountUseCase.observeAssociatedAccounts(accountModel).firstOrNull()
                    } else {
                        accountModel
                    }
                }
                // A failing or empty topic-id lookup becomes null through runCatching and skips
                // the subscribe call, without aborting the token and crash-reporter steps below.
                currentAccount?.let { current ->
                    runCatching { localNotificationUseCase.getTopicId().first() }
                        .getOrNull()
                        ?.let {
                            ExecutionRegisterer.remoteNotificationSubscribe(
                                context,
                                current,
                                it,
                                false
                            )
                        }
                }

                val cybeVioHelper = CybeVioHelper.from(context)
                if (!loginAccount.isMailAddressBased) {
                    cybeVioHelper.getAccountToken(loginAccount)
                }
                // Runs after the token fetch, so the crash reporter's user id is set from the
                // helper's state at that point.
                CrashReporter.updateUserId(cybeVioHelper, loginAccount)
            } catch (e: Exception) {
                // Failures of the background setup are ignored
            }
        }

        if (!loginAccount.isMailAddressBased) {
            YMailReminderNotificationUtils.createChannelIfNeeded(context, loginAccount.accountName)
            YMailReminderNotificationUtils.cancelAllReminders(context, loginAccount)
        }
    }



    fun startLoginFlow(activity: Activity, requestCode: Int) {
        YJLoginManager.getInstance().startIssueRefreshTokenForResult(activity, requestCode)
    }

    /**
     * Clears per-account prefs, notifications, session and theme caches, channels and reminders.
     * Global cleanup runs only when yidList is empty.
     */
    fun tearDownAfterLogout(accountUseCase : AccountUseCase, accountModel: AccountModel) {
        val accountName: String = accountModel.accountName
        val prefs = AccountConfigHolder.instance.resolveAccountStoreForApp(accountName)
        if (accountModel.isMailAddressBased.not()) prefs.clearFarm()
        NotificationHelper.cancelNotification(context, accountUseCase, accountModel, false)
        NotificationHelper.clearAllNotificationsForAccount(context, accountUseCase, accountModel)
        SessionCache.clearFor(accountName)
        YMailDynamicThemeUtils.getCachedTheme(accountName).clearCache()
        // From API 26 (O), the reminder and account channels are deleted; below that, only the
        // highlight notifications are cancelled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            YMailReminderNotificationUtils.deleteNotificationChannel(context, accountName)
            val notificationChannelManager = NotificationChannelManager.from(context)
            notificationChannelManager.deleteChannelForAccount(accountModel)
            notificationChannelManager.deleteAccountChannel(accountModel)
        } else {
            NotificationHelper.cancelHighlightNotifications(context, accountName)
        }
        prefs.clearNotificationLedIndex()
        NotificationHelper.cancelPushSubscribeNotification(context, accountName)
        val loginAccountIds = CybeVioHelper.from(context).yidList
        // An empty yidList triggers clearing of the crash reporter user id and the inline image
        // cache, plus an asynchronous remote-notification unsubscribe.
        if (loginAccountIds.isEmpty()) {
            CrashReporter.clearUserId()
            InlineImageCache.clearCache(context)
            GlobalScope.launch(Dispatchers.IO) {
                val localNotificationUseCase = EntryPointAccessors.fromApplication(context, MainComponent::class.java).localNotificationUseCase()
                // If the topic id cannot be read, the launch returns quietly and no unsubscribe is
                // sent.
                val topicId = runCatching { localNotificationUseCase.getTopicId().first() }.getOrNull() ?: return@launch
                ExecutionRegisterer.remoteNotificationUnsubscribe(
                    context = context,
                    topicId = topicId,
                    isOneTime = false,
                )
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelManager.from(context).deleteHighlightChannels(accountName)
        }
        NotificationHelper.clearAccountNotifications(context, accountUseCase, accountModel)
        // This call may block the calling thread through runBlocking while messages prefetch for
        // non-mail-address accounts.
        deleteHighlightNotificationAccountData(prefs, accountModel)
        YMailReminderNotificationUtils.cancelAllReminders(context, accountModel)
    }

    /**
     * Starts the account management screen; the result returns to activity under requestCode.
     */
    fun startAuthorizationForResult(activity: Activity, requestCode: Int) {
        YJLoginManager.getInstance().startAccountManagementForResult(activity, requestCode)
    }

    /**
     * Starts the manager's zero-tap login from the given fragment; the result is delivered under
     * requestCode.
     */
    fun startRegistration(fragment: Fragment, requestCode: Int) {
        val accountManager = CybeVioAccountManager.getInstance(context)
        accountManager.startZeroTapLogin(
            fragment = fragment,
            requestCode = requestCode,
        )
    }

}
