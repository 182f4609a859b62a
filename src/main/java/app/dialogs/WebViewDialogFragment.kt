/*
 * Builds on MessageDialogBuilder to load the URL from the "ymail:args:webview_url" argument into
 * the dialog's WebView. When a page finishes loading, the progress view is hidden and the WebView
 * is shown. The dialog is dismissed if a load error occurs or if the argument is not a String.
 */
package app.dialogs

import app.R
import android.app.Dialog
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import app.util.ViewUtils

/**
 * WebView を表示するダイアログ。
 */
class WebViewDialogFragment : MessageDialogBuilder() {

    private fun createWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            /**
             * This runs on the main thread after a page load and looks up the progress view
             * through the fragment's current dialog.
             */
            override fun onPageFinished(view: WebView?, url: String?) {
                val dialog: Dialog? = dialog
                val progress: View? = dialog?.findViewById(R.id.progress)

                ViewUtils.setVisible(progress, false)
                ViewUtils.setVisible(webView, true)
            }

            /**
             * Any reported load error closes the whole dialog.
             */
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                dialog?.dismiss()
            }
        }
    }

    override fun setupWebView(dialog: Dialog?) {
        if (dialog == null) {
            return
        }

        // webView must be assigned before the client is installed, because onPageFinished changes
        // its visibility.
        webView = dialog.findViewById(R.id.webview)
        val url: Any? = getArg("ymail:args:webview_url")
        // This check covers both a missing argument and a value that is not a String.
        if (url !is String) {
            dialog.dismiss()
            return
        }

        webView.webViewClient = createWebViewClient()
        // The settings are applied after webView is assigned and before the URL starts loading.
        configureWebSettings()

        webView.loadUrl(url)
    }

}
