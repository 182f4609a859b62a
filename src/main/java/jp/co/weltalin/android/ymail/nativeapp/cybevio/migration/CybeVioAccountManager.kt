/*
 * Wraps a login SDK singleton so the mail app can sign in, switch, refresh and remove up to six
 * accounts, and receives that SDK's callbacks as its listener. getInstance builds one shared
 * object, configures the SDK in a fixed order and advances the stored migration stage, so it must
 * run after the login-accounts snapshot stage is reached. Callbacks write results into companion
 * fields (switchResult, loginResult, limitReached, cancelled), which screens read afterwards. Most
 * lookups pass an id through resolveYahooId first, so callers may use any letter case.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import java.util.Locale
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.cybevio.YJLoginManager
import analytics.EventBatch
import app.login.sdk.CustomizeViewInfoHolder
import app.login.sdk.LoginEventListener
import auth.storage.DataStorage
import logout.LogoutCallback
import jp.co.weltalin.cybevio.sso.IssueCookieError
import jp.co.weltalin.cybevio.sso.LogoutTypeDetail
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail
import jp.co.weltalin.cybevio.sso.SwitchAccountError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.mail.AccountConfigHolder
import app.telemetry.LoginEventType

/**
 * Holds the application context so it can outlive screens; the SDK keeps a reference to it as a
 * notification listener.
 */
class CybeVioAccountManager(
    private val context: Context,
    private val externalDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val externalScope: CoroutineScope = GlobalScope
) : LoginEventListener {
    /**
     * Fields here are shared across the process and written from SDK callbacks; nothing in this
     * class clears them.
     */
    companion object {
        /**
         * account switching result
         */
        var switchResult: MigrationOutcome = MigrationOutcome.Success

        /**
         * Set to Success by onLoginSuccess and to Failure by onSsoLogin, each carrying the SDK's
         * login type detail.
         */
        var loginResult: LoginResult2 = LoginResult2.Empty

        /**
         * Set to `true` when another account is selected while the number of stored accounts has reached its limit.
         */
        var limitReached: Boolean = false

        /**
         * Set by onAuthCancelled.
         */
        var cancelled: Boolean = false

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: CybeVioAccountManager? = null

        /**
         * Double-checked locking: the volatile field is read without the lock, and only the thread
         * holding the lock builds and configures a new object.
         */
        fun getInstance(context: Context): CybeVioAccountManager {
            return instance ?: synchronized(this) {
                instance ?: CybeVioAccountManager(context).also { instance ->
                    val migrationState = AccountConfigHolder.config.cybevioV2MigrationState
                    // Throws IllegalStateException before any SDK setup when the migration stage
                    // is earlier than the snapshot stage.
                    check(migrationState >= MigrationStage.AFTER_SAVING_LOGIN_ACCOUNTS_SNAPSHOT) {
                        "Getting Snapshot of CybeVioV2 id token hasn't finished yet."
                    }
                    YJLoginManager.getInstance().init(
                        context,
                        "YOUR_CLIENT_ID",
                        "yjmail:/"
                    )
                    YJLoginManager.getInstance()
                        .setScope(
                            "openid",
                            "email",
                            "address",
                            "profile"
                        )
                    YJLoginManager.getInstance().setNotifyLogin(true)
                    // Registers the new object, so the override methods below receive the SDK's
                    // events.
                    YJLoginManager.getInstance().registerNotificationListener(instance)
                    val slidePrompt = context.getString(R.string.deeplink_slide_prompt)
                    val type =
                        CustomizeViewInfoHolder.Builder(context).setSubtitle(slidePrompt)
                            .setStyle("file:///android_res/drawable/img_deeplinklogin_2.png", 110, 120, -3, 0)
                            .setLabel("#E6E6E6").setTheme("#1A75FF").build()
                    YJLoginManager.getInstance().setSelectYidViewInfo(type)
                    YJLoginManager.getInstance().setCarrierLogin(false)
                    // The SDK keeps the tokens of one ID unless told to keep more (up to 10; the app signs in up to 6).
                    YJLoginManager.getInstance().clearAccounts()
                    // The lambda parameter shadows the companion field, so the field must be named
                    // through the class to store the object.
                    CybeVioAccountManager.instance = instance
                    // Only the exact snapshot stage moves forward; a later stage is left as it is,
                    // so repeated creation never moves it back.
                    if (migrationState == MigrationStage.AFTER_SAVING_LOGIN_ACCOUNTS_SNAPSHOT) {
                        AccountConfigHolder.config.cybevioV2MigrationState =
                            MigrationStage.AFTER_CYBEVIO_KEYSTORE_ENCRYPTION
                    }
                }
            }
        }

        /**
         * Maps an outcome to a log label: TimeoutFailure gives "failed_network", AuthFailure
         * "failed_system", any other failure "failed_certification", and every non-failure
         * outcome, Cancelled included, "success".
         */
        fun logSwitchResult(result: MigrationOutcome) {
            val resultString = when (result) {
                is MigrationOutcome.Failure -> {
                    when (result) {
                        is MigrationOutcome.Failure.AuthFailure -> "failed_system"
                        is MigrationOutcome.Failure.TimeoutFailure -> "failed_network"
                        else -> "failed_certification"
                    }
                }
                else -> "success"
            }
            Tracker.getInstance(YMailApplication.getInstance())
                .sendEventLog(Screen.SwitchAccount, "switch_account", resultString, null, null, false)
        }
    }

    private val accountConfig = AccountConfigHolder.config

    /**
     * Returns the SDK's own spelling of an id that matches ignoring case, e.g. "abc" becomes "ABC"
     * when "ABC" is stored; with no match the input is returned unchanged.
     */
    private fun resolveYahooId(smashedName: String): String {
        return YJLoginManager.getInstance().getAccountList(context).firstOrNull {
            it.value.equals(smashedName, true)
        }?.value ?: smashedName
    }

    fun getLoginIntent(): Intent {
        return YJLoginManager.getInstance().createIssueRefreshTokenIntent(context)
    }

    /**
     * Lowercased with Locale.US so comparisons in onResult and with getCurrentLoginYid do not
     * depend on the device language.
     */
    fun getLoginAccountIds(): List<String> {
        return YJLoginManager.getInstance().getAccountList(context).map { holder ->
            holder.value.lowercase(Locale.US)
        }
    }

    fun getSwitchAccountIntent(yahooId: String): Intent {
        return YJLoginManager.getInstance().createSwitchAccountIntent(context, resolveYahooId(yahooId))
    }

    fun getZeroTapLoginIntent(): Intent {
        return YJLoginManager.getInstance().createZeroTapLoginIntent(context)
    }

    override fun onRequest(eventName: String, ultParameter: Map<String, String>) {
    }

    override fun onLoginSuccess(ssoLoginTypeDetail: SSOLoginTypeDetail) {
        // Recorded before the log call so callers see the result even when no event is sent.
        loginResult = LoginResult2.Success(ssoLoginTypeDetail)
        val config = AccountConfigHolder.config
        // The first-login event is sent only while the app has no stored account yet.
        if (!config.hasAccount(context)) {
            Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(
                screen = Screen.Login,
                category = LoginEventType.FirstLogin.name,
                action = "success",
                label = ssoLoginTypeDetail.getValue(),
                value = null,
                isNonInteraction = true
            )
        }
    }

    override fun onIssueCookieError(error: IssueCookieError?) {
    }

    override fun onEvent(sec: String, slk: String, pos: String) {
    }

    /**
     * Returns true for a null id, or when a new id arrives with six accounts already stored.
     * Returns false for an id already stored, which is lowercased before it is compared against
     * the lowercased list.
     */
    override fun onResult(selectedYahooId: String?, src: Boolean): Boolean {
        return when {
            selectedYahooId == null -> true
            getLoginAccountIds().contains(selectedYahooId.lowercase(Locale.US)) -> false
            // Reached only for an id not stored yet; with six stored this sets the shared flag for
            // the caller to read.
            hasReachedAccountLimit() -> {
                limitReached = true
                true
            }
            else -> false
        }
    }

    override fun onAuthCancelled() {
        // The flag is set on every cancel, but the log event is sent only when no account exists
        // yet.
        cancelled = true
        if (!AccountConfigHolder.config.hasAccount(context)) {
            Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(
                screen = Screen.Login,
                category = LoginEventType.FirstLogin.name,
                action = "cancel",
                label = "app_deeplink",
                value = null,
                isNonInteraction = true
            )
        }
    }

    fun getAccessToken(
        yahooId: String,
        forceRefresh: Boolean = false
    ): String? {
        // forceRefresh asks the SDK for a new access token; otherwise the SDK's token for that id
        // is returned.
        return if (forceRefresh) {
            YJLoginManager.getInstance().refreshAccessToken(context, resolveYahooId(yahooId))
        } else {
            YJLoginManager.getInstance().getAccessTokenForYid(context, resolveYahooId(yahooId))
        }
    }

    fun getAccessTokenSafely(
        yahooId: String,
        forceRefresh: Boolean
    ): String? {
        // Any Exception becomes null, so a null result can mean either no token or a failed call.
        return try {
            getAccessToken(yahooId, forceRefresh)
        } catch (e: Exception) {
            null
        }
    }

    override fun onStart() {
    }

    override fun onLoginCompleted() {
    }

    override fun onLoadingChanged(p0: Boolean) {
    }

    override fun onCustomHeaders(ultParameter: Map<String, String>, linkDataList: List<EventBatch>) {
    }

    override fun onLoginError(p0: SSOLoginTypeDetail, p1: String) {
    }

    fun logout() {
        // Does nothing when no id is logged in; no callback is passed, so the caller is not told
        // when logout ends.
        DataStorage.getInstance().getLoginYid(context)?.let { YJLoginManager.getInstance().logout(context, it, null) }
    }

    override fun onLogoutStart(logoutTypeDetail: LogoutTypeDetail) {
    }

    override fun onLogoutCompleted() {
    }

    override fun onSessionEnd() {
    }

    override fun onDialogDismissed() {
    }

    fun startZeroTapLogin(fragment: Fragment, requestCode: Int) {
        YJLoginManager
            .getInstance()
            .startZeroTapLoginFromFragment(fragment, requestCode)
    }

    fun startDeeplinkLogin(fragment: Fragment, dltoken: String, snonce: String, requestCode: Int) {
        YJLoginManager
            .getInstance()
            .startDeepLinkLoginFromFragment(fragment, dltoken, snonce, requestCode)
    }

    /**
     * ID トークンが有効かを返す。
     *
     * @return Boolean
     */
    fun hasValidToken(yahooId: String): Boolean {
        // The expiration is compared in seconds, so the current time is divided by 1000 first.
        val idToken = DataStorage.getInstance().getIdTokenForYid(context, resolveYahooId(yahooId))
        val now = System.currentTimeMillis() / 1000
        // Strictly greater: with now at 1000 s, an expiration of 1000 counts as invalid and 1001
        // as valid.
        return idToken != null && idToken.expiration > now
    }

    fun isAccessTokenExpired(): Boolean {
        return YJLoginManager.getInstance().isAccessTokenExpired(context)
    }

    override fun onLogoutSuccess(logoutTypeDetail: LogoutTypeDetail) {
    }

    /** The SDK's tracker reports a finished account switch here (LoginEventTracker.onSwitchSuccess). */
    @Deprecated("the SDK reports a cancel through onAuthCancelled")
    override fun onCancel() {
        // Forwards to onSwitchSuccess, which records Cancelled.
        onSwitchSuccess()
    }

    @Deprecated("the SDK no longer redirects through the listener")
    override fun onRedirect() {
    }

    fun onSwitchSuccess() {
        // logSwitchResult maps Cancelled to the "success" label.
        switchResult = MigrationOutcome.Cancelled
        // The coroutine reads the shared field when it runs, so it logs whatever value is current
        // at that moment.
        externalScope.launch(externalDispatcher) {
            logSwitchResult(switchResult)
        }
    }

    override fun onSsoLogin(ssoLoginTypeDetail: SSOLoginTypeDetail) {
        // Records Failure with the detail and, with no stored account, logs a first-login
        // "failure".
        loginResult = LoginResult2.Failure(ssoLoginTypeDetail)
        val config = AccountConfigHolder.config
        if (!config.hasAccount(context)) {
            Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(
                screen = Screen.Login,
                category = LoginEventType.FirstLogin.name,
                action = "failure",
                label = ssoLoginTypeDetail.getValue(),
                value = null,
                isNonInteraction = true
            )
        }
    }

    override fun onSwitchAccountError(e: SwitchAccountError) {
        // Traced through logSwitchResult: NEED_RELOGIN_ERROR logs "failed_certification",
        // SYSTEM_SERVER_ERROR "failed_system", and NETWORK_ERROR "failed_network".
        val result = when (e) {
            SwitchAccountError.NEED_RELOGIN_ERROR -> MigrationOutcome.Failure.NetworkFailure
            SwitchAccountError.SYSTEM_SERVER_ERROR -> MigrationOutcome.Failure.AuthFailure
            SwitchAccountError.NETWORK_ERROR -> MigrationOutcome.Failure.TimeoutFailure
        }
        switchResult = result
        externalScope.launch(externalDispatcher) {
            logSwitchResult(switchResult)
        }
    }

    fun isLoggedIn(yahooId: String): Boolean {
        return YJLoginManager.getInstance().isYidStored(context, resolveYahooId(yahooId))
    }

    /**
     * 使用中のアカウント数が上限に達しているか
     */
    fun hasReachedAccountLimit(): Boolean {
        // With five ids stored this returns false; with six it returns true.
        return getLoginAccountIds().count() >= 6
    }

    fun removeAccount(yahooId: String) {
        YJLoginManager.getInstance().removeAccount(context, resolveYahooId(yahooId))
    }

    fun fetchAccountInfo(yahooId: String, listener: LogoutCallback) {
        // Calls the SDK logout for the resolved id; the listener receives the SDK's logout result.
        YJLoginManager.getInstance().logout(context, resolveYahooId(yahooId), listener)
    }

    /**
     * Activity-based variant of startDeeplinkLogin that also passes true as the SDK's last
     * argument.
     */
    fun startLoginActivity(activity: Activity, dltoken: String, snonce: String, requestCode: Int) {
        YJLoginManager
            .getInstance()
            .startDeepLinkLoginForResult(activity, dltoken, snonce, requestCode, true)
    }

    fun getAnotherLoginIntent(): Intent {
        return YJLoginManager.getInstance().createSelectAccountIntent(context)
    }

    fun getUserId(yahooId: String): String? {
        // As a side effect, stores the user id, or null when no ID token exists, as the guid of
        // the app account found by the id as passed, not the resolved one.
        return DataStorage.getInstance().getIdTokenForYid(context, resolveYahooId(yahooId))?.userId.also {
            AccountConfigHolder.resolveAccountStoreForApp(yahooId).guid = it
        }
    }

    fun getIdToken(yahooId: String): String? {
        return DataStorage.getInstance().getIdTokenStringForYid(context, resolveYahooId(yahooId))
    }

    fun getCurrentLoginYid(): String? {
        // Lowercased like getLoginAccountIds, so the result can be compared directly with that
        // list.
        return DataStorage.getInstance().getLoginYid(context)?.lowercase(Locale.US)
    }
}
