/*
 * Shows a web page inside the app. Launcher.start puts a URL into an intent extra and starts this
 * activity in a new task. onCreate reads that extra and loads it into a WebView with JavaScript
 * on. Back presses step through the WebView's history before the activity itself is left.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.appnativeemg.R

class EmgWebViewActivity : FragmentActivity() {
    private lateinit var webView: WebView

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.appemg_activity_web)
        // A missing extra falls back to an empty string, so loadUrl still gets a non-null
        // argument.
        val url: String = intent.getStringExtra("BUNDLE_URL") ?: ""

        webView = findViewById(R.id.emg_web_view)
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.resumeTimers()
        webView.loadUrl(url)
    }

    companion object Launcher {
        fun start(context: Context, url: String) {
            val intent = Intent(context, EmgWebViewActivity::class.java).apply {
                putExtra("BUNDLE_URL", url)
                // NEW_TASK is required when the caller passes a non-activity context, such as the
                // application context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
