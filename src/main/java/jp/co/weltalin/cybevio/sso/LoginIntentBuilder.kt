/*
 * Turns a login URL into the Intent for the matching login screen, or returns null when UrlChecker
 * rejects the URL. Account-selection URLs open SelectAccountLoginActivity with the service URL.
 * All other URLs go through IssueRefreshTokenActivity, whose prompt comes from the URL's flags and
 * the issue time of the stored ID token.
 */
package jp.co.weltalin.cybevio.sso

import android.content.Context
import android.content.Intent
import auth.idtoken.IdToken
import auth.storage.DataStorage
import app.androidutil.UrlChecker
import jp.co.weltalin.cybevio.core.util.TimeSource

class LoginIntentBuilder(appContext: Context) {
    private val context = appContext

    fun createLoginIntent(loginUrl: String): Intent? {
        val checker = UrlChecker(loginUrl)
        // A rejected URL yields null, so the caller gets no Intent to start.
        if (!checker.isValid()) return null

        // When the URL carries no service URL, a fixed default is used, so both branches always
        // pass a non-null value.
        val serviceUrl = checker.getServiceUrl() ?: "https://m.weltalin.co.jp"
        if (checker.isSelectAccount()) {
            return Intent(context, SelectAccountLoginActivity::class.java).apply {
                putExtra("jp.co.weltalin.cybevio.EXTRA_SERVICE_URL", serviceUrl)
            }
        } else {
            // ID トークンを取得
            val idToken: IdToken? = DataStorage.getInstance().getLoginIdToken(context)
            // 認証時刻を取得
            val issuedAt = idToken?.issuedAt ?: 0L

            // prompt の指定
            val prompt =
                if (checker.isPromptLogin() || checker.isForceReauthentication() || issuedAt == 0L || (TimeSource.now() - issuedAt) <= 180L) "login"
                else ""

            // The prompt passed here is either "login" or an empty string.
            return IssueRefreshTokenActivity.createIntent(context, serviceUrl, false, true, prompt, true)
        }
    }
}
