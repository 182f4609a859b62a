/*
 * Records app-launch analytics events through Tracker, choosing an event label from how the
 * launching Intent arrived. logLaunchIntent is the entry point: view and send intents with a data
 * URI go to handleDeepLink, and those without one are logged as external_application. Main-action
 * launches log a home-icon event, and any other or missing action goes to logExtraLaunch, which
 * maps the "extra_launch" extra to a notification event. handleDeepLink only continues for
 * app-scheme, hierarchical URIs once the migration stage has reached completion. It then hands off
 * to logGuidMatchResult, which compares an MD5 of the stored token with the link's hashed_guid.
 * handleCybeVioRedirect and logLoginResult are separate entry points, and the object keeps no
 * state of its own.
 */
package app.mail.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.account.AccountUseCase
import app.approach.Approach
import app.mail.AccountConfigHolder
import app.telemetry.LoginEventType
import app.util.DigestUtils
import account.AccountModel
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationStage
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import java.util.LinkedHashMap
import java.util.Properties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object AppLaunchLogUtils {
    /**
     * Sends exactly one event under the "app_launch_yjmailapp" category. It sends
     * logout_both_application when yid is null, the account lookup finds nothing, or the account's
     * secret is not valid, and logout_referrer when the link carried no hashed_guid. Otherwise it
     * sends a match or mismatch label from the token comparison. The account checks run first, so
     * a missing account is reported as logout_both_application even when hashed_guid is also
     * absent.
     */
    private fun logGuidMatchResult(
        yid: String?,
        hashedGuid: String?,
        referrerApplication: String?,
        context: Context,
        accountUseCase: AccountUseCase
    ) {
        // TextUtils.isEmpty treats null and zero-length alike, so a hashed_guid query value with
        // no characters counts as no guid.
        val isGuidValueOn = !TextUtils.isEmpty(hashedGuid)
        // 账号未找到或校验未通过
        if (yid == null || !(runBlocking(Dispatchers.Main) {
                accountUseCase.findByAccountName(yid)
            }?.let {
                AccountTokenHelper.from(context).isSecretValid(it)
            } ?: false)) {
            Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(
                Screen.LaunchApplication,
                "app_launch_yjmailapp",
                "logout_both_application",
                referrerApplication,
                null,
                false
            )
            return
        }
        if (!isGuidValueOn) {
            Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(
                Screen.LaunchApplication,
                "app_launch_yjmailapp",
                "logout_referrer",
                referrerApplication,
                null,
                false
            )
            return
        }

        // The helper may return no token for this yid; then token stays null, the isEmpty check
        // fails and the mismatch label is sent.
        val from = CybeVioHelper.from(context).getTokenForYid(yid)
        // 将令牌的哈希与链接中的 hashed_guid 比较
        val token = from?.let { DigestUtils.md5(it) }
        // The comparison is exact, so hashedGuid must equal the string DigestUtils.md5 returns
        // character for character, including letter case.
        if (!TextUtils.isEmpty(token) && android.text.TextUtils.equals(token, hashedGuid)) {
            Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(
                Screen.LaunchApplication,
                "app_launch_yjmailapp",
                "guide_match",
                referrerApplication,
                null,
                false
            )
        } else {
            Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(
                Screen.LaunchApplication,
                "app_launch_yjmailapp",
                "guid_mismatch",
                referrerApplication,
                null,
                false
            )
        }
    }

    /**
     * Collects the two referrer values into an insertion-ordered map, skipping nulls, and returns
     * null rather than an empty map when both are null; for example (null, "x") gives
     * {approach_appfr=x}.
     */
    private fun buildReferrerParams(
        referrerApplication: String?,
        approachAppfr: String?
    ): Map<String, String>? {
        val params: MutableMap<String, String> =
            LinkedHashMap()
        if (referrerApplication != null) {
            params["referrer_application"] = referrerApplication
        }
        if (approachAppfr != null) {
            params["approach_appfr"] = approachAppfr
        }
        return if (params.isEmpty()) null else params
    }

    /**
     * Returns silently for URIs that are not the app scheme, for opaque URIs, and while the
     * migration state is below completed.
     */
    private fun handleDeepLink(
        context: Context,
        data: Uri,
        accountUseCase: AccountUseCase,
        accountModel: AccountModel
    ) {

        if (!AppUtils.isAppScheme(data)) {
            return
        }
        val yid = accountModel.accountName
        val accountConfig = AccountConfigHolder.instance.getConfig()

        // Android's getQueryParameter throws on non-hierarchical URIs, so this check has to come
        // before the query reads below.
        if (!data.isHierarchical ||
            accountConfig.cybevioV2MigrationState < MigrationStage.CYBEVIO_V2_MIGRATION_COMPLETED
        ) {
            return
        }
        val referrerApplication: String? = AppUtils.getReferrer(data)
        // The appfr query parameter takes priority, and AppUtils.getInstallReferrer is consulted
        // only when it is absent.
        var approachAppfr = data.getQueryParameter("appfr")
        if (approachAppfr == null) {
            approachAppfr = AppUtils.getInstallReferrer(data)
        }
        buildReferrerParams(referrerApplication, approachAppfr)
        val hashedGuid = data.getQueryParameter("hashed_guid")
        logGuidMatchResult(yid, hashedGuid, referrerApplication, context, accountUseCase)
    }

    /**
     * Does nothing when the intent has no extras or no "extra_launch" string, and values not
     * listed in the when fall through without sending any event.
     */
    private fun logExtraLaunch(intent: Intent, accountModel: AccountModel) {
        val extras = intent.getExtras() ?: return
        val extraLaunch = extras.getString("extra_launch")
        if (extraLaunch != null) {
            when (extraLaunch) {
                "load_mail_push_filter" -> {
                    Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(
                        Screen.LaunchApplication,
                        "app_launch",
                        "notification_filter",
                        null,
                        null,
                        false
                    )
                }

                "load_mail_push_message" -> {
                    // The push-message and push-folder branches resolve the account store inside a
                    // GlobalScope coroutine, so their events may be sent after this method
                    // returns; the push-account branch does the same work synchronously.
                    GlobalScope.launch {
                        val accountStore =
                            AccountConfigHolder.instance.resolveAccountStoreForApp(accountModel.accountName)
                        // The fourth argument is "overview" only when the resolved account store
                        // has overview notifications enabled, otherwise null.
                        Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(
                            Screen.LaunchApplication,
                            "app_launch",
                            "launch_notification_single_mail",
                            if (!accountStore.isOverviewNotification) null else "overview",
                            null,
                            false
                        )
                        // Mail-address-based accounts also log a tap on the IMAP new-mail
                        // notification screen, so one launch yields two events.
                        if (accountModel.isMailAddressBased) {
                            Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(
                                Screen.ImapNewMailNotification,
                                "imap_new_mail_notification",
                                "tap",
                                null,
                                null,
                                false
                            )
                        }
                    }
                }

                "load_mail_push_folder" -> {
                    GlobalScope.launch {
                        val accountStore =
                            AccountConfigHolder.instance.resolveAccountStoreForApp(accountModel.accountName)
                        Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(
                            Screen.LaunchApplication,
                            "app_launch",
                            "launch_notification_multiple_mail",
                            if (!accountStore.isOverviewNotification) null else "overview",
                            null,
                            false
                        )
                        if (accountModel.isMailAddressBased) {
                            Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(
                                Screen.ImapNewMailNotification,
                                "imap_new_mail_notification",
                                "tap",
                                null,
                                null,
                                false
                            )
                        }
                    }
                }

                "load_mail_push_account" -> {
                    val accountStore =
                        AccountConfigHolder.instance.resolveAccountStoreForApp(accountModel.accountName)
                    Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(
                        Screen.LaunchApplication,
                        "app_launch",
                        "launch_notification_multiple_folder_mail",
                        if (!accountStore.isOverviewNotification) null else "overview",
                        null,
                        false
                    )
                    if (accountModel.isMailAddressBased) {
                        Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(
                            Screen.ImapNewMailNotification, "imap_new_mail_notification", "tap", null, null, false
                        )
                    }
                }

                "load_mail_push_theme_color" -> {
                    Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(
                        Screen.LaunchApplication,
                        "app_launch",
                        "launch_notification_theme",
                        null,
                        null,
                        false
                    )
                }

                "load_mail_push_cybevio_migration_start" -> {
                    Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(
                        Screen.LaunchApplication,
                        "app_launch",
                        "launch_push_notification_cybevio_migration_start",
                        null,
                        null,
                        false
                    )
                }

                "load_new_feature" -> {
                    // Passes the new_feature_notification_type extra through as the label, which
                    // is null when that extra is missing.
                    Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(
                        Screen.LaunchApplication,
                        "app_launch",
                        "launch_new_feature",
                        extras.getString("new_feature_notification_type"),
                        null,
                        false
                    )
                }

                "load_mail" -> {
                    Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(
                        Screen.LaunchApplication,
                        "app_launch",
                        "launch_error_notification",
                        null,
                        null,
                        false
                    )
                }

                "load_failed_push_action" -> {
                    Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(
                        Screen.LaunchApplication,
                        "app_launch",
                        "launch_notification_failed_overview_notification_action",
                        null,
                        null,
                        false
                    )
                }
            }
        }
    }

    /**
     * Builds a Properties config and hands it, with the intent, to Approach via setApproach2. The
     * mode property is set to TEST only when AppUtils.isFeatureDisabled() returns true; otherwise
     * no mode key is set.
     */
    fun handleCybeVioRedirect(context: Context, intent: Intent) {
        val config = Properties()
        config.setProperty(
            "CONFIG_KEY_APPID",
            "YOUR_APP_ID"
        )
        config.setProperty("CONFIG_KEY_DEFAULT_REFERER", "yjmail:/")
        if (AppUtils.isFeatureDisabled()) {
            config.setProperty("CONFIG_KEY_MODE", "TEST")
        }
        Approach.initialize(context, config).setApproach2(intent)
    }

    /**
     * Returns without logging anything when no account model is given, so even a home-icon launch
     * goes unrecorded without an account.
     */
    fun logLaunchIntent(
        context: Context,
        intent: Intent,
        accountUseCase: AccountUseCase,
        accountModel: AccountModel?
    ) {
        if (accountModel == null) {
            return
        }

        val action = intent.getAction()
        if (action != null) {
            when (action) {
                // These four actions share one path: with a data URI the deep-link handling
                // decides what to log, possibly nothing, and without one the launch is logged as
                // external_application.
                Intent.ACTION_VIEW, Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE, Intent.ACTION_SENDTO -> {
                    val data = intent.getData()
                    if (data != null) {
                        handleDeepLink(context, data, accountUseCase, accountModel)
                    } else {
                        Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(
                            Screen.LaunchApplication,
                            "app_launch",
                            "external_application",
                            null,
                            null,
                            false
                        )
                    }
                }

                Intent.ACTION_MAIN -> {
                    Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(
                        Screen.LaunchApplication,
                        "app_launch",
                        "launch_home_icon",
                        null,
                        null,
                        false
                    )
                }

                else -> {
                    // Unrecognised actions fall back to the extra_launch check just like a null
                    // action, so notification launches are still classified whatever action they
                    // carry.
                    logExtraLaunch(intent, accountModel)
                }
            }
        } else {
            logExtraLaunch(intent, accountModel)
        }
    }


    /**
     * Maps the numeric type to an origin label: 200 to zero_tap, 1 to one_tap and 100 to
     * deep_link. Any other value returns without sending, so logLoginResult(5, true) logs nothing,
     * while logLoginResult(1, false) sends one_tap with failure.
     */
    fun logLoginResult(type: Int, isSuccess: Boolean) {
        val originType: String = when (type) {
            200 -> "zero_tap"
            1 -> "one_tap"
            100 -> "deep_link"
            else -> return
        }
        val result = if (isSuccess) "success" else "failure"

        Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(
            Screen.Login,
            LoginEventType.LoginResult2.name,
            originType,
            result,
            null,
            false
        )
    }

}
