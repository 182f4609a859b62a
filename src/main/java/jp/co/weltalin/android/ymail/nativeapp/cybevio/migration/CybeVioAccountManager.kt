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
 * Most overridden callbacks are empty. The ones that act record an outcome in the companion fields
 * and, for a user with no stored accounts, send a first-login tracker event.
 */
class CybeVioAccountManager(
    private val context: Context,
    private val externalDispatcher: CoroutineDispatcher = Dispatchers.b(),
    private val externalScope: CoroutineScope = GlobalScope
) : yp.k_2 {
    /**
     * The companion fields are process-wide and written without locking. Callers read them after
     * the matching callback has run.
     */
    companion object {
        /**
         * account switching result
         */
        var switchResult: MigrationOutcome = MigrationOutcome.Success

        var loginResult: LoginResult = LoginResult.Empty

        /**
         * Set to `true` when another account is selected while the number of stored accounts has reached its limit.
         */
        var limitReached: Boolean = false

        var cancelled: Boolean = false

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: CybeVioAccountManager? = null

        fun getInstance(context: Context): CybeVioAccountManager {
            // Double-checked locking: the volatile field gives a lock-free fast path once set, and
            // the second null check inside the lock stops two threads from both building and
            // configuring an instance.
            return instance ?: synchronized(this) {
                instance ?: CybeVioAccountManager(context).also { instance ->
                    val migrationState = AccountConfigHolder.config.cybeVioV2MigrationState
                    // Throws IllegalStateException while the migration stage is still before the
                    // snapshot. Nothing is stored in that case, so a later call tries again.
                    check(migrationState >= MigrationStage.AFTER_SAVING_LOGIN_ACCOUNTS_SNAPSHOT) {
                        "Getting Snapshot of CybeVioV2 id token hasn't finished yet."
                    }
                    YJLoginManager.getInstance().F(
                        context,
                        "YOUR_CLIENT_ID",
                        "yjmail:/"
                    )
                    YJLoginManager.getInstance()
                        .d0(
                            "openid",
                            "email",
                            "address",
                            "profile"
                        )
                    YJLoginManager.getInstance().d()
                    YJLoginManager.getInstance().a0(instance)
                    val slidePrompt = context.getString(R.string.deeplink_slide_prompt)
                    val type =
                        yp.l_2.b_2(context).b(slidePrompt)
                            .d("file:///android_res/drawable/img_deeplinklogin_2.png", 110, 120, -3, 0)
                            .e("#E6E6E6").c("#1A75FF").a()
                    YJLoginManager.getInstance().e0(type)
                    YJLoginManager.getInstance().c0(false)
                    // The field is published only after every configuration call above has
                    // returned, so the fast path never hands out a half-configured instance.
                    CybeVioAccountManager.instance = instance
                    // Advances only from exactly the snapshot stage. A config already at a later
                    // stage is left as it is, so the stage never moves backwards.
                    if (migrationState == MigrationStage.AFTER_SAVING_LOGIN_ACCOUNTS_SNAPSHOT) {
                        AccountConfigHolder.config.cybeVioV2MigrationState =
                            MigrationStage.AFTER_CYBEVIO_KEYSTORE_ENCRYPTION
                    }
                }
            }
        }

        fun logSwitchResult(result: MigrationOutcome) {
            // Every outcome that is not a Failure, Cancelled included, is logged as "success".
            val resultString = when (result) {
                is MigrationOutcome.Failure -> {
                    when (result) {
                        is MigrationOutcome.Failure.AuthFailure -> "failed_system"
                        is MigrationOutcome.Failure.TimeoutFailure -> "failed_network"
                        else -> " failed_certification"
                    }
                }
                else -> "success"
            }
            Tracker.getInstance(YMailApplication.INSTANCE)
                .sendEventLog(Screen.SwitchAccount, "switch_account", resultString, null, null, false)
        }
    }

    private val accountConfig = AccountConfigHolder.config

    /**
     * Matches case-insensitively and returns the spelling stored by the login library. Falls back
     * to the input unchanged when no stored account matches.
     */
    private fun resolveYahooId(smashedName: String): String {
        return YJLoginManager.getInstance().getLoginAccounts(context).firstOrNull {
            it.yid.equals(smashedName, true)
        }?.yid ?: smashedName
    }

    fun getLoginIntent(): Intent {
        return YJLoginManager.getInstance().requestLoginIntent(context)
    }

    /**
     * Locale.US keeps lowercasing independent of the device locale, so ids compare the same on
     * every device.
     */
    fun getLoginAccountIds(): List<String> {
        return YJLoginManager.getInstance().getLoginAccounts(context).map { holder ->
            holder.yid.lowercase(Locale.US)
        }
    }

    fun getSwitchAccountIntent(yahooId: String): Intent {
        return YJLoginManager.getInstance().g0(context, resolveYahooId(yahooId))
    }

    fun getZeroTapLoginIntent(): Intent {
        return YJLoginManager.getInstance().zeroTapLoginIntent(context)
    }

    override fun y(eventName: String, ultParameter: Map<String, String>) {
    }

    override fun L(ssoLoginTypeDetail: SSOLoginTypeDetail) {
        loginResult = LoginResult.Success(ssoLoginTypeDetail)
        val config = AccountConfigHolder.config
        // The first-login event is sent only while no account is stored yet.
        if (!config.hasAccounts(context)) {
            Tracker.getInstance(YMailApplication.INSTANCE).sendEventLog(
                screen = Screen.Login,
                sec = LoginEventType.FirstLogin.name,
                slk = "success",
                type = ssoLoginTypeDetail.f(),
                null,
                true
            )
        }
    }

    override fun o0(error: IssueCookieError?) {
    }

    override fun y0(sec: String, slk: String, pos: String) {
    }

    /**
     * Returns true for a null id, or when a new id arrives with six accounts already stored.
     * Returns false for an id already stored, which is compared exactly against the lowercased
     * list.
     */
    override fun g(selectedYahooId: String?, src: Boolean): Boolean {
        return when {
            selectedYahooId == null -> true
            getLoginAccountIds().contains(selectedYahooId) -> false
            hasReachedAccountLimit() -> {
                limitReached = true
                true
            }
            else -> false
        }
    }

    override fun L0() {
        // Set before the check below, so the flag is raised even when no event is sent.
        cancelled = true
        if (!AccountConfigHolder.config.hasAccounts(context)) {
            Tracker.getInstance(YMailApplication.INSTANCE).sendEventLog(
                screen = Screen.Login,
                sec = LoginEventType.FirstLogin.name,
                slk = "cancel",
                type = "app_deeplink",
                null,
                true
            )
        }
    }

    fun getAccessToken(
        yahooId: String,
        forceRefresh: Boolean = false
    ): String? {
        return YJLoginManager.getInstance().V(
            context,
            resolveYahooId(yahooId),
            forceRefresh
        )
    }

    fun getAccessTokenSafely(
        yahooId: String,
        forceRefresh: Boolean
    ): String? {
        // Any Exception is turned into null, so a caller cannot tell a failure from a missing
        // token.
        return try {
            getAccessToken(yahooId, forceRefresh)
        } catch (e: Exception) {
            null
        }
    }

    override fun P0() {
    }

    override fun a() {
    }

    override fun T0(p0: Boolean) {
    }

    override fun V0(ultParameter: Map<String, String>, linkDataList: List<qp.a_2>) {
    }

    override fun h0(p0: SSOLoginTypeDetail, p1: String) {
    }

    fun logout() {
        YJLoginManager.getInstance().h0(context)
    }

    override fun Y(logoutTypeDetail: LogoutTypeDetail) {
    }

    override fun b() {
    }

    override fun d1() {
    }

    fun startZeroTapLogin(fragment: Fragment, requestCode: Int) {
        YJLoginManager
            .getInstance()
            .k0(fragment, requestCode)
    }

    fun startDeeplinkLogin(fragment: Fragment, dltoken: String, snonce: String, requestCode: Int) {
        YJLoginManager
            .getInstance()
            .f(fragment, dltoken, snonce, requestCode)
    }

    /**
     * ID トークンが有効かを返す。
     *
     * @return Boolean
     */
    fun hasValidToken(yahooId: String): Boolean {
        val idToken = sp.a_2.u().D(context, resolveYahooId(yahooId))
        val now = rp.f_2.b()
        // Returns false whenever no id token is stored for the resolved id.
        return idToken != null && !yp.f0_2.d(context, now)
    }

    fun isAccessTokenExpired(): Boolean {
        return YJLoginManager.getInstance().isAccessTokenExpired(context)
    }

    override fun h(logoutTypeDetail: LogoutTypeDetail) {
    }

    override fun m() {
    }

    override fun s() {
    }

    override fun onSwitchSuccess() {
        switchResult = MigrationOutcome.Cancelled
        // Fire-and-forget logging on the injected scope, which is GlobalScope by default, so it is
        // not cancelled with any caller's lifecycle.
        externalScope.launch(externalDispatcher) {
            logSwitchResult(switchResult)
        }
    }

    override fun a1(ssoLoginTypeDetail: SSOLoginTypeDetail) {
        loginResult = LoginResult.Failure(ssoLoginTypeDetail)
        val config = AccountConfigHolder.config
        if (!config.hasAccounts(context)) {
            Tracker.getInstance(YMailApplication.INSTANCE).sendEventLog(
                screen = Screen.Login,
                sec = LoginEventType.FirstLogin.name,
                slk = "failure",
                type = ssoLoginTypeDetail.f(),
                null,
                true
            )
        }
    }

    override fun onSwitchFailure(e: SwitchAccountError) {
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
        return YJLoginManager.getInstance().L(context, resolveYahooId(yahooId))
    }

    /**
     * 使用中のアカウント数が上限に達しているか
     */
    fun hasReachedAccountLimit(): Boolean {
        // With six stored ids the limit is reached, so a seventh account is refused.
        return getLoginAccountIds().count() >= 6
    }

    fun removeAccount(yahooId: String) {
        YJLoginManager.getInstance().i(context, resolveYahooId(yahooId))
    }

    fun fetchAccountInfo(yahooId: String, listener: hq.c_2) {
        YJLoginManager.getInstance().S(context, resolveYahooId(yahooId), listener)
    }

    fun startLoginActivity(activity: Activity, dltoken: String, snonce: String, requestCode: Int) {
        YJLoginManager
            .getInstance()
            .e(activity, dltoken, snonce, requestCode, true)
    }

    fun getAnotherLoginIntent(): Intent {
        return YJLoginManager.getInstance().loginAnotherAccountIntent(context)
    }

    fun getUserId(yahooId: String): String? {
        return YJLoginManager.getInstance().X(context, resolveYahooId(yahooId)).a().also {
            // Also caches the result in the app's account store, keyed by the id as passed rather
            // than the resolved one.
            AccountConfigHolder.resolveAccountStoreForApp(yahooId).userId = it
        }
    }

    fun getIdToken(yahooId: String): String? {
        return YJLoginManager.getInstance().O(context, resolveYahooId(yahooId))
    }

    fun getCurrentLoginYid(): String? {
        // Lowercased the same way as getLoginAccountIds so the two can be compared directly.
        return YJLoginManager.getInstance().Q(context)?.lowercase(Locale.US)
    }
}
