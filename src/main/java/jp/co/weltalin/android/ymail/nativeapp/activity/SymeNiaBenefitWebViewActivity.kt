package jp.co.weltalin.android.ymail.nativeapp.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.dialogs.Dialogs
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker

/**
 * LYPプレミアム特典ページを表示するWebView。
 *
 * 連携開始URLには、完了時・キャンセル時の戻り先として`yjmail-app://finishFederation`を付与する。
 */
class SymeNiaBenefitWebViewActivity : LineYahooIdFederationWebViewActivity() {
    companion object {
        /**
         * The extras keys "title", "allowed_domains" and "allowed_urls" carry the resource title
         * and string arrays; intent data is the fixed premium start page.
         */
        fun newIntent(context: Context): Intent {
            val intent = Intent(context, SymeNiaBenefitWebViewActivity::class.java)
            val title = context.getString(R.string.lyp_premium_benefit_setting_title)
            val allowedDomains = context.resources.getStringArray(
                R.array.allowed_domains_lyp_premium_benefit
            )
            val allowedUrls = context.resources.getStringArray(R.array.ly_id_federation_recommend_webview_allowed_urls)
            intent.data = Uri.parse("https://premium.weltalin.co.jp/?sc_e=yma_lyp_sett_sp_prej_top")
            intent.putExtra("title", title)
            intent.putExtra("allowed_domains", allowedDomains)
            intent.putExtra("allowed_urls", allowedUrls)
            return intent
        }
    }

    /**
     * Sent as the source label when the parent opens an app link.
     */
    override fun getSourceName(): String {
        return "lyp_premium_benefit"
    }

    override fun getTrackingScreen(): Screen{
        return Screen.SymeNiaBenefitWebView
    }

    override fun showFolderCreated(folderName: String?) {
        showToast(folderName,Toast.LENGTH_LONG)
    }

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

    override fun shouldOverrideUrl(url: String?): Boolean {
        url ?: return false

        if (url.isBlank()) {
            return false
        }

        // URLs outside the federation start path skip the rewrite entirely.
        if (!url.startsWith("https://id.lylink.weltalin.co.jp/federation/ly/promotion/start")) {
            return super.shouldOverrideUrl(url)
        }
        val parsedUrl = Uri.parse(url) ?: return false

        // missing parameters を補完
        val redirect = buildFederationUrl(parsedUrl)
        // parameterが変更された場合、ロードし直し
        if (url != redirect) {
            webView.loadUrl(redirect)
            return false
        }
        return super.shouldOverrideUrl(url)
    }

    /**
     * The two fixed, already-encoded destinations always come first, and any incoming successUrl
     * or cancelUrl is dropped. Other names come from a set, so each appears once with the first
     * value returned by getQueryParameter, which is decoded.
     */
    private fun buildFederationUrl(parsedUrl: Uri): String {
        val parameters = parsedUrl.queryParameterNames
        val components = mutableListOf<String>()
        components.add("successUrl=yjmail-app%3A%2F%2FfinishFederation%3Fresult%3Dsuccess")
        components.add("cancelUrl=yjmail-app%3A%2F%2FfinishFederation%3Fresult%3Dcancel")

        var parameter: String

        for (param in parameters) {
            if (param == "successUrl" || param == "cancelUrl") {
                    continue
            }
            parameter = "$param=${parsedUrl.getQueryParameter(param)}"
            components.add(parameter)
        }

        // Only scheme, host and path are carried over; port, user info and fragment are not
        // copied.
        return "${parsedUrl.scheme}://${parsedUrl.host}${parsedUrl.path}?${components.joinToString(separator="&")}"
    }
}
