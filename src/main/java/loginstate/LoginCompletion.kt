package loginstate

import webview.WebViewSettings

/**
 * End of a login flow that answers its caller through LoginResult instead of
 * LoginBaseActivity.finishLoginInternal: it does the same clean-up, dropping the web storage the
 * login pages kept.
 */
object LoginCompletion {
    @JvmStatic
    fun onLoginFinished() {
        WebViewSettings.clearData()
    }
}
