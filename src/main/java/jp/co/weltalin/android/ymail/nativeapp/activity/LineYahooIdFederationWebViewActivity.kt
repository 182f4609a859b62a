package jp.co.weltalin.android.ymail.nativeapp.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.WebView
import android.widget.Toast
import androidx.core.os.bundleOf
import app.dialogs.AccountListDialogFragment
import app.dialogs.Dialogs
import app.setup.LineYahooIdFederationAppLink
import app.support.hasNonWildcardFilter
import app.support.hasSinglePackageHandler
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker

/**
 * LINEヤフーIDの連携フローを表示するWebView。
 *
 * 連携用URLへの遷移はAppLink経由で外部アプリに渡す。
 */
open class LineYahooIdFederationWebViewActivity : YMailWebViewActivity() {
    companion object {}

    /**
     * Overridden with an empty body, so the superclass's redirect check never runs for this screen
     * or its subclasses.
     */
    protected override fun checkRedirect(view: WebView, url: String) {
    }

    /**
     * The checks run in order and the first one that matches decides the outcome. Each case here
     * that finishes the activity returns false, except the finishFederation case, which still
     * hands the decision to the superclass.
     */
    override fun shouldOverrideUrl(url: String?): Boolean {
        url ?: return false

        if (url.isBlank()) {
            return false
        }

        val parsedUri = Uri.parse(url) ?: return false
        var boolVal = false
        // If no external app could be opened, nothing is logged and the URL falls through to the
        // checks below.
        if (url.startsWith(LineYahooIdFederationAppLink(false).url)) {
            val context = applicationContext
            val executed = tryOpenExternalApp(context, parsedUri)

            if (executed) {
                // The applink event is labelled with the subclass's tracking screen and source
                // name; in this class they are Screen.MailListInbox and null.
                val tracker = Tracker.getInstance(YMailApplication.getApplication())
                tracker.sendEventLog(getTrackingScreen(), "ly_id_federation", "applink", getSourceName(), null, false)
                finish()
                return boolVal
            }
        }

        // This matches only intent: URLs ending in exactly this suffix for the LINE package. That
        // intent is never resolved; the store details page for the same package opens in a new,
        // cleared task and this screen closes.
        if (parsedUri.scheme.equals("intent") && url.endsWith("#Intent;scheme=https;package=jp.naver.line.android;end")) {
            val intent = Intent.parseUri("market://details?id=jp.naver.line.android", 1)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
            return boolVal
        }

        // logout=1 付きのログインURLへアクセスした場合、アカウント一覧ダイアログを表示する。
        if(
            parsedUri.host == "login.weltalin.co.jp"
            && parsedUri.getQueryParameter("logout") == "1"
        ){
            val currentAccount = currentAccountOrDummy
            // An account that is missing, or is itself mail-address based, ends the flow without
            // showing the dialog.
            if (currentAccount == null || currentAccount.isMailAddressBased) {
                // 連携フローキャンセル
                finish()
                return boolVal
            }
            // The dialog lists only the names of associated accounts that are mail-address based.
            val accountList = accountUseCase.getAssociatedAccounts(currentAccount)
                .filter { it.isMailAddressBased }
                .map { it.accountName }
            // When the dialog callback fires, this screen closes first and then the current
            // account is logged out.
            val fragment = AccountListDialogFragment(this, accountList) { view ->
                finish()
                logoutAccount(currentAccount.accountName, true, true, true)
            }
            fragment.arguments = bundleOf(
                "args:account_name" to (currentAccount.accountName as Any?)
            )
            fragment.show(supportFragmentManager, "1159")
            return boolVal
        }

        // The result query parameter is not read, so success and cancel both close the screen the
        // same way.
        if(
            parsedUri.scheme.equals("yjmail-app")
            && parsedUri.host.equals("finishFederation")
        ){
            finish()
        }

        return super.shouldOverrideUrl(url)
    }

    open fun getSourceName(): String? {
        return null
    }

    /**
     * Returns true only when an activity was started. Non-web schemes and any exception thrown
     * inside the try yield false.
     */
    private fun tryOpenExternalApp(context: Context, uri: Uri): Boolean {
        var boolVal = false
        try{
            if (!isWebScheme(uri.scheme)) {
                return boolVal
            }

            // On API 30 and later no handler lookup is made. The launch flags make startActivity
            // throw ActivityNotFoundException when there is no suitable non-browser default
            // handler, and that becomes false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                boolVal = try {
                    openBrowsable(context, uri)
                    true
                } catch (_: ActivityNotFoundException) {
                    false
                }
            } else {
                val intent = Intent("android.intent.action.VIEW", uri)
                // Below API 30, the intent is launched only if both helper checks on its handlers
                // pass; otherwise false is returned without trying.
                if (!intent.hasNonWildcardFilter(context) || !intent.hasSinglePackageHandler(context)) {
                    return boolVal
                }

                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                context.startActivity(intent)
                boolVal = true
            }
        }catch (e:Exception){
            // 外部アプリを起動できなかった場合はfalseを返す
        }
        return boolVal
    }

    private fun isWebScheme(scheme: String?): Boolean {
        return (scheme == "https") || (scheme == "http")
    }

    private fun openBrowsable(context: Context, uri: Uri) {
        val intent = Intent("android.intent.action.VIEW", uri)
        intent.addCategory("android.intent.category.BROWSABLE")
        // FLAG_ACTIVITY_REQUIRE_NON_BROWSER refuses to launch when only a browser would handle the
        // URI. FLAG_ACTIVITY_REQUIRE_DEFAULT refuses when a chooser would otherwise be shown.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER or Intent.FLAG_ACTIVITY_REQUIRE_DEFAULT
        context.startActivity(intent)
    }

    open fun getTrackingScreen(): Screen{
        return Screen.MailListInbox
    }

    override fun showFolderCreated(folderName: String?) {
        showToast(folderName,Toast.LENGTH_LONG)
    }

    /**
     * A no-op, so the superclass's subtitle update does not run here.
     */
    protected override fun updateSubtitle() {}

    /**
     * The dialog cannot be dismissed by tapping outside or by back. The event is logged with
     * screen, not getTrackingScreen.
     */
    override fun showCookieMismatchDialog() {
        // -127: Cookie不一致ダイアログのキー
        val dialog = Dialogs.createLayoutDialog(
            R.string.dialog_custom_dialog_title_internal_error,
            getString(R.string.dialog_cookie_mismatch_message, currentAccountOrDummy.accountName),
            R.string.dialog_custom_dialog_btn_confirm,
            null,
            -127
        )

        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.showInActivity(this, "-127")

        val tracker = Tracker.getInstance(YMailApplication.getApplication())
        tracker.sendEventLog(screen, "webview_cookie_mismatch", "show", null, null, false)
    }
}
