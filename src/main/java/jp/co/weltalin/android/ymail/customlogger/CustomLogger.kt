/*
 * Wraps the library's singleton logger: start configures it once with a custom user agent and
 * common fields, and the send methods build a fresh request or sender object on every call. A
 * successful page view that comes back with an EI cookie triggers cookie sync and an experiment
 * subscription.
 */
package jp.co.weltalin.android.ymail.customlogger

import account.AccountModel
import android.content.Context
import app.mfn.ExperimentManager
import java.util.Properties
import jp.co.weltalin.android.customlog.CustomLogPvRequest
import jp.co.weltalin.android.customlog.CustomLogPvRequestErrorInfo
import jp.co.weltalin.android.customlog.CustomLogPvRequestListener
import jp.co.weltalin.android.customlog.CustomLogSender
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper

object CustomLogger {

    /**
     * Fully qualified because this object shares the library class's simple name.
     */
    private val logger: jp.co.weltalin.android.customlog.CustomLogger = jp.co.weltalin.android.customlog.CustomLogger.getInstance()
    fun start(context: Context): Boolean {
        // An already started logger returns true without reconfiguring, so the user agent stays
        // whatever the first start set.
        if (logger.isStarted()) return true

        val properties = Properties()
        val packageName = context.packageName

        // A failed package lookup leaves versionName null; package a.b at version 2.3 gives
        // "YJApp-ANDROID a.b/2.3", and without a version the string ends in the slash.
        val versionName = runCatching { context.packageManager.getPackageInfo(packageName, 0).versionName }.getOrNull()
        val userAgent = "YJApp-ANDROID $packageName/${versionName.orEmpty()}"
        properties.setProperty(CONFIG_KEY_CUSTOMUSERAGENT, userAgent)
        val result = logger.start(context, properties)

        // 共通データーすべてにつけるデータ
        logger.setValueToCommonData(JSON_KEY_SERVICE, SERVICE_YMAIL)
        logger.setValueToCommonData(JSON_KEY_APPTYPE, APP)
        return result
    }

    fun sendPageView(context: Context, accountModel: AccountModel) {
        val customLogPvRequest = CustomLogPvRequest(context)
        customLogPvRequest.setCustomLogPvRequestListener(
            PvRequestListener(
                customLogPvRequest,
                context
            )
        )
        // Any exception from the helper becomes null and then an empty value, so the page view
        // request is still sent.
        val accountB =
            runCatching { AccountTokenHelper.from(context).getSecretOf(accountModel) }.getOrNull()
        customLogPvRequest.pvRequest("", accountB.orEmpty())
    }

    fun sendOpenAppEvent(context: Context) {
        val customLogSender = CustomLogSender(context)
        // A new sender on each call; the event carries no extra parameters.
        customLogSender.logEvent(EVENT_OPEN_APP, null)
    }

    private class PvRequestListener(
        private val request: CustomLogPvRequest,
        private val context: Context
    ) : CustomLogPvRequestListener() {
        override fun requestSuccess() {
            // Without an EI cookie a successful request does nothing further; the failure and
            // start callbacks are ignored entirely.
            if (request.getEICookie() != null) {
                request.startEICookieSync()
                ExperimentManager.getInstance().subscribe(context)
            }
        }

        override fun requestFail(info: CustomLogPvRequestErrorInfo?) {
            // Nothing to do
        }

        override fun requestStart() {
            // Nothing to do
        }
    }

    private const val EVENT_OPEN_APP = "open_app"

    private const val CONFIG_KEY_CUSTOMUSERAGENT = "CONFIG_KEY_CUSTOMUSERAGENT"

    // 共通データーすべてにつけるデータ
    private const val JSON_KEY_SERVICE = "service"
    private const val SERVICE_YMAIL = "ymail"
    private const val JSON_KEY_APPTYPE = "apptype"
    private const val APP = "app"
}
