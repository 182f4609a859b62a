/*
 * Shows a dialog whose web page offers a setting choice, loading that page only after an HTTP GET
 * probe of its URL succeeds, and routes taps on the page's links back to the parent list fragment.
 * applyDialogStyling binds the error views and buttons, takes callbacks from a MessageListFragment
 * parent and reads the bucket and repop arguments. setupWebView then reads the URL argument,
 * installs the client and settings, and starts the probe. Page navigations are intercepted: http
 * links go to listener.onLinkClick, while "yjmaildata" links become a PermissionSetting that
 * drives listener callbacks and tracking events. Load failures swap the page for an error
 * container whose retry button probes the URL again.
 */
package ads.settings

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView
import app.dialogs.AccountDialogFragment
import app.dialogs2.DialogCallbacks
import app.mail.util.AppUtils
import app.mail.util.WebUtils
import app.settings.MessageListFragment
import app.util.ViewUtils
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import dialogs.DialogKeys
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import permission.PermissionSetting

class SmartCategoryWebDialog : AccountDialogFragment() {

    /**
     * Read from arguments with an empty default and sent as the label of action and show events;
     * logDialogShown sends nothing while it is null.
     */
    private var bucketId: String? = null
    /**
     * Picks which DialogKeys variant names each logged event.
     */
    private var isRepop: Boolean = false
    /**
     * Set in setupWebView only when the URL argument is a String; reloadPage probes this same
     * value again.
     */
    private lateinit var url: String
    /**
     * Mirrors whether the error container is showing; while true, onPageLoadFinished keeps the web
     * view hidden, and a successful reload clears it before loading.
     */
    private var errorShown: Boolean = false
    /**
     * Error container found in bindButtons; while it is null, setErrorVisible and updateErrorText
     * do nothing.
     */
    private var containerView: View? = null
    private var offlineView: View? = null
    /**
     * Becomes true after the first DISABLED_1 action, so logDialogShown sends its show event at
     * most once.
     */
    private var dialogShown: Boolean = false
    /**
     * Assigned only when the parent is a MessageListFragment; handleUrl and handleAction call it.
     */
    lateinit var listener: DialogCallbacks



    /**
     * bindButtons runs first so containerView exists before any load error can be shown; super is
     * called only after the arguments are read.
     */
    override fun applyDialogStyling(dialog: Dialog?) {
        if (dialog == null) return
        bindButtons(dialog = dialog)
        val parentFragment = parentFragment
        if (parentFragment is MessageListFragment) {
            listener = parentFragment.createOrganizationCallback()
        }

        bucketId = getStringArgument("ymail:args:bucket_id", "")
        isRepop = getBooleanArg("ymail:args:is_repop", false)
        super.applyDialogStyling(dialog)
    }

    // Requests the URL and hands onResult whether it answered successfully. The answer comes on
    // the main thread, so the caller does not wait for it; any failure result counts as
    // unreachable, and once dismiss has released the web view nothing is reported.
    private fun checkUrlReachable(url: String, onResult: (Boolean) -> Unit) {

        url.httpGet().responseString { _, _, result ->
            if (webView == null) return@responseString
            onResult(when (result) {
                is Result.Success -> true
                is Result.Failure -> false
            })
        }
    }

    /**
     * Without a String URL argument this returns before installing the client, so no page is
     * loaded and url stays unset.
     */
    override fun setupWebView(dialog: Dialog?) {
        if (dialog == null) return
        val webView = dialog.findViewById<View>(R.id.web_view) as WebView
        this.webView = webView

        val arg = getArg("ymail:args:webview_url")
        if (arg !is String) return
        this.url = arg
        webView.webViewClient = createWebViewClient()
        configureWebSettings()

        // The page is loaded only after the reachability probe succeeds; a failed probe shows the
        // error view and the WebView is left unloaded.
        checkUrlReachable(this.url) { if (it) webView.loadUrl(url) else showError() }
    }

    private fun handleUrl(url: String) {
        if (TextUtils.isEmpty(url)){
            return
        }
        if (!AppUtils.isHierarchicalUri(Uri.parse(url))){
            return
        }

        if (WebUtils.isHttpUrl(url)) {
            listener.onLinkClick(url)
            logEvent(DialogKeys.smartCategoryKey(isRepop), "link")
            return
        }

        // Links on the "yjmaildata" scheme carry the chosen setting as their first path segment.
        if (url.startsWith("yjmaildata", false)) {
            val dataPath = extractDataPath(url)
            if (dataPath == null || TextUtils.isEmpty(dataPath)) return

            val action = PermissionSetting.fromValue(dataPath)
            handleAction(action)
        }
    }

    /**
     * Sends nothing without a MessageListFragment parent or with a null element; bucketId is the
     * event label.
     */
    private fun logEvent(modId: String, element: String?) {
        val fragment = messageListFragment()
        if (fragment == null || element == null) return

        val tracker = Tracker.getInstance(YMailApplication.getInstance())
        tracker.sendEventLog(fragment.screen, modId, element, bucketId, null, true)
    }

    private fun showError(){
        setProgressVisible(false)
        setErrorVisible(true)
    }

    /**
     * A null setting, as when fromValue has no match, does nothing. LATER, ENABLED and DISABLED
     * log under the first-page key, DISABLED_2 and CANCEL under the page-2 key, and CANCEL calls
     * no listener method. DISABLED_1 only records the page-2 show and returns before the action
     * event.
     */
    private fun handleAction(action: PermissionSetting?) {
        if (action == null) return

        val eventId: String = when (action) {
            PermissionSetting.LATER -> {
                listener.onCancel()
                DialogKeys.smartCategoryKey(isRepop)
            }
            PermissionSetting.ENABLED -> {
                listener.onAccept()
                DialogKeys.smartCategoryKey(isRepop)
            }
            PermissionSetting.DISABLED -> {
                listener.onShown()
                DialogKeys.smartCategoryKey(isRepop)
            }
            PermissionSetting.DISABLED_1 -> {
                // Logged before the flag is set, so the first DISABLED_1 sends the event and later
                // ones skip it.
                logDialogShown()
                dialogShown = true
                return
            }
            PermissionSetting.DISABLED_2 -> {
                listener.onShown()
                DialogKeys.smartCategoryPage2Key(isRepop)
            }
            PermissionSetting.CANCEL -> {
                DialogKeys.smartCategoryPage2Key(isRepop)
            }
        }
        logEvent(eventId, DialogKeys.textForAction(action))
        }

    private fun extractDataPath(url: String): String? {
        val parsedUrl = Uri.parse(url)
        if (!AppUtils.isHierarchicalUri(parsedUrl)) {
            return null
        } else {
            val paths = parsedUrl.pathSegments
            return if (paths != null && paths.size >= 1) paths[0] else null
        }
    }

    private fun messageListFragment(): MessageListFragment? {
        return parentFragment as? MessageListFragment
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun configureWebSettings() {
        // setupWebView assigns webView before calling this, so the settings apply to the dialog's
        // view.
        val webView = this.webView ?: return
        val settings = webView.settings
        settings.builtInZoomControls = true
        settings.setSupportZoom(true)
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.saveFormData = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.displayZoomControls = false
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // A scale of 0 leaves the WebView at its default scale, letting wide viewport and overview
        // mode fit the page.
        webView.setInitialScale(0)
        WebUtils.enableSoftwareLayer(webView)
    }

    /**
     * Always returns true, so the WebView never follows a link itself; every link either reaches
     * handleUrl or, when null, is dropped.
     */
    open fun onUrlOverride(url: String?): Boolean {
        if (url != null) this.handleUrl(url)
        return true
    }

    /**
     * Each callback forwards to an open method of the dialog, so page progress, errors and link
     * handling stay in this class.
     */
    open fun createWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun onLoadResource(view: WebView?, url: String?) {
                this@SmartCategoryWebDialog.onResourceLoaded(view, url)
            }

            override fun onPageFinished(view: WebView?, url: String?) =
                this@SmartCategoryWebDialog.onPageLoadFinished(view, url)

            override fun onPageStarted(view: WebView?, url: String?, bitmap: Bitmap?) =
                this@SmartCategoryWebDialog.onPageLoadStarted(view, url, bitmap)

            override fun onReceivedError(
                view: WebView?,
                errCode: Int,
                msg: String?,
                failingUrl: String?
            ) = this@SmartCategoryWebDialog.onLoadError(view, errCode, msg, failingUrl)

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
                this@SmartCategoryWebDialog.shouldOverrideLoad(view, url)
        }
    }

    /**
     * Every load error, whatever its code, shows the same error view.
     */
    open fun onLoadError(view: WebView?, errCode: Int, msg: String?, failingUrl: String?) =
        this.showError()

    /**
     * The progress bar is hidden either way, but the page is revealed only when no error is
     * showing.
     */
    open fun onPageLoadFinished(view: WebView?, url: String?) {
        setProgressVisible(false)
        if (!errorShown) {
            ViewUtils.setVisible(this.webView, true)
        }
    }

    open fun onPageLoadStarted(view: WebView?, url: String?, bitmap: Bitmap?) {
        setProgressVisible(true)
    }

    open fun onResourceLoaded(view: WebView?, url: String?) {}

    open fun shouldOverrideLoad(view: WebView?, url: String?): Boolean {
        return this.onUrlOverride(url)
    }

    /**
     * The visible argument is ignored: the base buttons are always styled hidden, and the final
     * button is hidden until setErrorVisible shows it with the error.
     */
    override fun styleButtons(dialog: Dialog, visible: Boolean) {
        super.styleButtons(dialog, false)
        ViewUtils.setVisible(dialog.findViewById(R.id.dialog_button_final), false)
    }

    /**
     * A successful probe clears errorShown before loading, so the page can be revealed when it
     * finishes; a failed probe shows the error again.
     */
    private fun reloadPage() = checkUrlReachable(this.url) { isReachable ->
        if (isReachable) {
            errorShown = false
            webView.loadUrl(url)
            setErrorVisible(false)
        } else {
            showError()
        }
    }

    /**
     * Showing sets the texts, reveals the error container and final button, hides the web view,
     * and sends a "show" event labelled "offline" when there is no network. Hiding leaves the web
     * view for onPageLoadFinished to reveal.
     */
    private fun setErrorVisible(isVisible: Boolean) {
        val containerView = containerView ?: return
        errorShown = isVisible

        if (isVisible) updateErrorText()

        ViewUtils.setVisible(containerView, isVisible)

        if (isVisible) {
            ViewUtils.setVisibility(this.webView, VISIBILITY_GONE)
        }

        ViewUtils.setVisible(offlineView, isVisible)

        if (!isVisible) return

        val fragment = messageListFragment()
        if (fragment != null) {
            var element: String? = null
            if (!AppUtils.isNetworkAvailable(this.context)) element = "offline"

            val tracker = Tracker.getInstance(YMailApplication.getInstance())
            tracker.sendEventLog(
                fragment.screen,
                "error_load_smart_category_register_dialog",
                "show",
                element,
                null,
                false
            )
        }
    }

    /**
     * Does nothing when the dialog is not created.
     */
    private fun setProgressVisible(isVisible: Boolean) {
        val dialog = getDialog() ?: return
        val progressBarView = dialog.findViewById<View>(R.id.progressbar)
        ViewUtils.setVisible(progressBarView, isVisible)
    }

    /**
     * Without an error container no buttons are wired and errors cannot be shown.
     */
    private fun bindButtons(dialog: Dialog) {
        val errorContainer = dialog.findViewById<View>(R.id.error_container) ?: return
        containerView = errorContainer
        offlineView = dialog.findViewById(R.id.dialog_button_final)
        val retryButton = dialog.findViewById<View>(R.id.retry_button) as Button

        retryButton.setOnClickListener {
            // Reload starts the reachability probe before logging; the retry event records the
            // network state at the tap.
            this.reloadPage()
            val frag = messageListFragment()
            if (frag != null) {

                val context = frag.requireContext()
                var element: String? = null
                if (!AppUtils.isNetworkAvailable(context)) element = "offline"
                val tracker = Tracker.getInstance(YMailApplication.getInstance())
                tracker.sendEventLog(
                    frag.screen,
                    "error_load_smart_category_register_dialog",
                    "retry",
                    element,
                    null,
                    true
                )
            }
        }
        // The close event is sent before dismissal, while the parent fragment can still be read.
        val closeButton = dialog.findViewById<View>(android.R.id.button3) as Button
        closeButton.setOnClickListener {
            val frag = this.messageListFragment()
            if (frag != null) {
                val context = this.requireContext()
                var element: String? = null
                if (!AppUtils.isNetworkAvailable(context)) {
                    element = "offline"
                }
                val tracker = Tracker.getInstance(YMailApplication.getInstance())
                tracker.sendEventLog(
                    frag.screen,
                    "error_load_smart_category_register_dialog",
                    "close",
                    element,
                    null,
                    true
                )
            }
            dialog.dismiss()
        }
    }

    /**
     * Picks the no-network title and message when the network is unavailable, and generic error
     * texts otherwise.
     */
    private fun updateErrorText() {
        val containerView = this.containerView ?: return
        val titleView = containerView.findViewById<TextView>(R.id.error_title_text_view) ?: return
        val messageView = containerView.findViewById<TextView>(R.id.error_message_text_view) ?: return
        val title: String
        var message: String

    if (!AppUtils.isNetworkAvailable(requireContext())) {
        title = getString(R.string.list_empty_view_network_disable)
        message = getString(R.string.list_empty_view_network_retry)
    } else {
        title = this.getString(R.string.alert_dialog_error_title)
        message = this.getString(R.string.message_unknown_error)
    }
        ViewUtils.setTextIfPresent(titleView, title)
        ViewUtils.setTextIfPresent(messageView, message)
    }

    /**
     * Requires a MessageListFragment parent and a non-null bucketId, which becomes the event
     * label.
     */
    private fun logDialogShown() {
        if (dialogShown) return
        val fragment = messageListFragment() ?: return
        val bucketId = bucketId ?: return

        val tracker = Tracker.getInstance(YMailApplication.getInstance())
        tracker.sendEventLog(fragment.screen,
            DialogKeys.smartCategoryPage2Key(isRepop), "show", bucketId, null, true)
    }

    companion object {
        /**
         * Same value as View.GONE, passed to ViewUtils.setVisibility to remove the web view while
         * the error shows.
         */
        const val VISIBILITY_GONE = 8

    }
}
