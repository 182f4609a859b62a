/*
 * Runs the account-deletion flow in a WebView and turns some of the WebView's navigations into
 * native login, signup or logout screens. It starts on a support-article page, with one URL for
 * tablets and one for phones. routeUrl is called for each navigation and decides whether the
 * activity handles it or the page loads. Results come back as events on the login manager's
 * liveData. The shared flag deleteRequested is set when the deletion logout starts and is read by
 * routeUrl and onLogoutResult. Once it is set, the completion page loads and success is reported,
 * whether or not the logout succeeded. blockLoginInfo comes from the intent; when present, login
 * and logout links show a dialog instead, except login links followed while the start page is
 * shown.
 */
package jp.co.weltalin.cybevio.sso

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.regex.Pattern

import app.androidutil.ConnectivityUtil
import app.androidutil.UrlChecker
import app.login.sdk.SslErrorChecker
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.sdk.R
import webview.WebViewSettings

/**
 * Also receives the button and cancel callbacks of the ErrorDialogFragment instances it shows.
 */
internal class DeleteIdActivity : LoginBaseActivity(), ErrorDialogFragment.ErrorDialogListener {

    override fun getLoginType(): SSOLoginTypeDetail = SSOLoginTypeDetail.DELETE_ID

    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar

    /**
     * Only startLogoutForDelete sets this. Once it is true, the completion URL loads in the
     * WebView, and any logout result loads the completion page instead of finishing.
     */
    private var deleteRequested = false

    /**
     * Set in onCreate from the intent extras. It is null when the extra is missing or is not a
     * DeleteIdBlockLoginDialogInfo.
     */
    private var blockLoginInfo: DeleteIdBlockLoginDialogInfo? = null

    /**
     * Removes the WebView from its parent before destroy() so the destroyed view is no longer
     * attached to the layout.
     */
    private fun destroyWebView() {
        webView.stopLoading()
        webView.removeAllViews()
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
    }

    /**
     * Returns true when the activity takes over the URL and the WebView must not load it, and
     * false to let it load. The checks run in order and the first match wins. For example, a login
     * URL with blockLoginInfo set starts SSO while the start page is shown, and shows the block
     * dialog on any other page.
     */
    private fun routeUrl(url: String): Boolean {
        // While the activity is finishing, every navigation is swallowed.
        if (isFinishing) {
            return true
        }
        with(UrlChecker(url)) {
            // A URL matching yahooUrlPattern is not followed; the current page is reloaded
            // instead.
            if (isYahooUrl(url)) {
                webView.reload()
                return true
            }
            if (isLoginUrl) {
                if (blockLoginInfo != null) {
                    // This compares the page currently shown in the WebView, not the target URL.
                    when (webView.url) {
                        "https://support.yahoo-net.jp/SccLogin/s/article/H000010768",
                        "https://support.yahoo-net.jp/PccLogin/s/article/H000010768" -> {
                            startLoginWithUrl(url)
                        }
                        else -> {
                            showBlockLoginDialog()
                        }
                    }
                } else {
                    startLoginWithUrl(url)
                }
                return true
            }
            if (url.startsWith("https://account.edit.weltalin.co.jp/signup")) {
                startActivity(YJLoginManager.getInstance().createRegisterNewAccountIntent(this@DeleteIdActivity))
                return true
            }
            if (isLogoutUrl) {
                // A logout URL whose ".done" parameter is the completion URL is the deletion's
                // final step. Any other logout URL is treated as an ordinary logout.
                if (isDeleteCompleteUrl(url)) {
                    startLogoutForDelete()
                } else {
                    if (blockLoginInfo != null) {
                        showBlockLoginDialog()
                    } else {
                        startActivity(
                            YJLoginManager.getInstance().createLogoutDialogIntent(this@DeleteIdActivity, false),
                        )
                    }
                }
                return true
            }
            // The first time, this URL starts the deletion logout. After deleteRequested is set,
            // it is allowed to load.
            if (url == "https://account.edit.weltalin.co.jp/delete_user/complete") {
                if (deleteRequested) {
                    return false
                }
                startLogoutForDelete()
                return true
            }
            return false
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setUpWebView() {
        WebViewSettings.configure(webView, true)
        val webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                hideLoading()
                hideProgressBar()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showProgressBar()
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Only a failed main-frame load shows the error dialog; failed subresources are
                // ignored.
                if (request != null && request.isForMainFrame) {
                    view?.apply {
                        visibility = ProgressBar.GONE
                    }
                    showDefaultErrorDialog()
                }
            }

            @SuppressLint("WebViewClientOnReceivedSslError")
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                SslErrorChecker.isSslErrorIgnored(handler)
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                if (request?.method == "POST") {
                    // A POST to the delete_user URL triggers sendLoadingMessage. The request
                    // itself still passes through unchanged to the default handling.
                    if (request.url.toString() == "https://account.edit.weltalin.co.jp/delete_user") {
                        sendLoadingMessage()
                    }
                }
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // A null URL is left to the WebView's default behaviour.
                return if (url == null) {
                    false
                } else {
                    routeUrl(url)
                }
            }
        }
        webView.apply {
            settings.javaScriptEnabled = true
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            setInitialScale(100)
            setWebChromeClient(WebChromeClient())
            // The client is installed here, before onCreate issues the first loadUrl, so the first
            // page already goes through these hooks.
            setWebViewClient(webViewClient)
        }
    }

    private fun isDeleteCompleteUrl(url: String?): Boolean {
        // getQueryParameter returns null when ".done" is absent, so such URLs give false.
        return Uri.parse(url).getQueryParameter(".done") == "https://account.edit.weltalin.co.jp/delete_user/complete"
    }

    private fun isYahooUrl(url: String): Boolean {
        return yahooUrlPattern.matcher(url).matches()
    }

    private fun startLoginWithUrl(url: String) {
        startActivity(YJLoginManager.getInstance().createSsoIntent(this, url))
    }

    private fun startLogoutForDelete() {
        // The flag is set before the logout activity starts so that the liveData observer sees it
        // when the result arrives.
        deleteRequested = true
        showProgressBar()
        startActivity(
            YJLoginManager
                .getInstance()
                .createLogoutInvisibleIntent(this)
                .apply {
                    // The extra's key is the simple class name of LogoutTypeDetail.
                    putExtra(LogoutTypeDetail::class.simpleName, LogoutTypeDetail.DELETE_ID.value)
                },
        )
    }

    private fun onLogoutResult(isSucceed: Boolean) {
        // deleteRequested is checked before isSucceed. After a deletion logout, even a failure
        // loads the completion page and calls onDeleteIdSuccess.
        when {
            deleteRequested -> {
                webView.loadUrl("https://account.edit.weltalin.co.jp/delete_user/complete")
                YJLoginManager.getInstance().notification?.onDeleteIdSuccess()
            }
            !isSucceed -> {
                showDefaultErrorDialog()
            }
            else -> {
                finish()
            }
        }
    }

    private fun showBlockLoginDialog() {
        // Without blockLoginInfo no dialog is shown.
        val info = blockLoginInfo ?: return
        // Request code 1000 marks this dialog so onCancelled can tell it apart. The positive
        // button falls back to "OK" when no title is given.
        val config = ErrorDialogFragment.ErrorDialogConfig(
            1000,
            info.message,
            info.title,
            info.positiveButtonTitle ?: "OK",
            info.negativeButtonTitle,
        )
        ErrorDialogFragment.show(supportFragmentManager, DeleteIdActivity::class.java.simpleName, config)
    }

    private fun showDefaultErrorDialog() {
        // At most one ErrorDialogFragment is shown. If any is already present, nothing new is
        // shown.
        if (supportFragmentManager.fragments.firstOrNull { it is ErrorDialogFragment } != null) {
            return
        }
        ErrorDialogFragment.show(
            supportFragmentManager,
            DeleteIdActivity::class.java.simpleName,
            ErrorDialogFragment.ErrorDialogConfig(
                requestCode = 0,
                message = getString(R.string.appsso_error_dialog_message),
                title = getString(R.string.appsso_error_dialog_title),
            ),
        )
    }

    private fun showProgressBar() {
        progressBar.visibility = ProgressBar.VISIBLE
    }

    private fun hideProgressBar() {
        progressBar.visibility = ProgressBar.GONE
    }

    override fun onAccountSelected(serviceUrl: String?) {
        hideProgressBar()
        // A null service URL, or one matching yahooUrlPattern, is not loaded. In either case only
        // the progress bar is hidden.
        if (serviceUrl != null && !isYahooUrl(serviceUrl)) {
            webView.loadUrl(serviceUrl)
        }
    }

    override fun onCancel2() {
        hideProgressBar()
    }

    override fun onLoginError(exception: YJLoginException?) {
        hideProgressBar()
    }

    override fun onPositiveButtonClicked(errorDialogFragment: ErrorDialogFragment) {
        // The positive button of either dialog closes the activity.
        finish()
    }

    override fun onNegativeButtonClicked(errorDialogFragment: ErrorDialogFragment) {
        super.onNegativeButtonClicked(errorDialogFragment)
    }

    override fun onCancelled(errorDialogFragment: ErrorDialogFragment) {
        // Cancelling the block dialog keeps the activity open. Cancelling the default error
        // dialog, which has request code 0, finishes it.
        if (errorDialogFragment.errorDialogConfig.requestCode != 1000) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        disableUltLogging()
        super.onCreate(savedInstanceState)
        val view = View.inflate(this, R.layout.appsso_activity_delete_id, null)
        webView = view.findViewById(R.id.appsso_delete_id_webview)
        progressBar = view.findViewById(R.id.appsso_progressbar)
        setContentView(view)
        setUpWebView()

        // This is read before the first page loads, so routeUrl sees the block settings from the
        // first navigation onward.
        blockLoginInfo = intent.extras?.getSerializable("DELETE_ID_BLOCK_LOGIN_DIALOG_INFO")
            as? DeleteIdBlockLoginDialogInfo

        val liveData = YJLoginManager.getInstance().liveData
        (liveData as? MutableLiveData<Map<String, Any?>>)?.postValue(emptyMap())
        liveData.observe(
            this,
            Observer {
                when (it?.get("event")) {
                    "onLoginSuccessForWebView" -> {
                        // Assumes "service_url" holds a String; any other value fails the cast.
                        onAccountSelected(it["service_url"] as String)
                    }
                    else -> {
                        when (it?.get("event")) {
                            "onLoginSuccess" -> {
                                // A plain login success only hides the progress bar.
                                onCancel2()
                            }
                            "onLogoutSuccess" -> {
                                onLogoutResult(true)
                            }
                            "onLogoutFailure" -> {
                                onLogoutResult(false)
                            }
                            else -> {
                                // do nothing
                            }
                        }
                    }
                }
            },
        )
        // These two start-page URLs are the same ones that routeUrl and onKeyUp treat as the start
        // page.
        webView.loadUrl(
            if (ConnectivityUtil.isTablet(this)) {
                "https://support.yahoo-net.jp/PccLogin/s/article/H000010768"
            } else {
                "https://support.yahoo-net.jp/SccLogin/s/article/H000010768"
            },
        )
    }

    override fun onDestroy() {
        destroyWebView()
        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Back steps through WebView history except on the start pages or the completion page.
        // There, and when there is no history, the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && webView.url !=
            "https://support.yahoo-net.jp/SccLogin/s/article/H000010768" &&
            webView.url != "https://support.yahoo-net.jp/PccLogin/s/article/H000010768" &&
            webView.url != "https://account.edit.weltalin.co.jp/delete_user/complete"
        ) {
            webView.goBack()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Restarts the WebView's timers each time the activity comes back to the foreground.
        webView.resumeTimers()
    }

    companion object {

        private val yahooUrlPattern = Pattern.compile("https://(www\\.|m\\.)*yahoo\\.co\\.jp(/.*|$)")
    }
}
