/*
 * Makes sure the WebView holds login cookies for the current account, fetching them from the SSO
 * server only when the local session is no longer valid. issueCookieIfNeeded checks local login
 * state and session validity, gathers the ID token, snonce, URI scheme and client ID for the
 * current account, and passes them as an AccountModel to issueCookie. issueCookie fetches an XML
 * response, maps network, empty and server-error outcomes to IssueCookieError codes, and otherwise
 * stores the extracted cookies through WebViewSettings. The failures checked here surface as
 * IssueCookieException, and success returns nothing.
 */
package app.login.sdk

import android.content.Context
import auth.idtoken.IdToken
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.sso.IssueCookieError
import jp.co.weltalin.cybevio.sso.IssueCookieException
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail
import slogin.AccountModel
import auth.storage.DataStorage
import webview.WebViewSettings
import java.io.IOException

class SsoCookieIssuer {
    companion object {
        /**
         * Both singletons are read once when the companion initialises and are shared by all
         * calls.
         */
        private val authService: DataStorage = DataStorage.getInstance()
        private val loginManager: YJLoginManager = YJLoginManager.getInstance()

        @Throws(IssueCookieException::class)
        fun issueCookie(context: Context, sloginUtil: AccountModel) {
            // An IOException from the fetch becomes NETWORK_ERROR, while a null or empty body is
            // treated as a server fault instead.
            val xml = try {
                sloginUtil.fetchXml()
            } catch (ex: IOException) {
                throw IssueCookieException(IssueCookieError.NETWORK_ERROR)
            }
            if (xml == null || xml.isEmpty()) {
                throw IssueCookieException(IssueCookieError.SYSTEM_SERVER_ERROR)
            }

            val hasError = sloginUtil.hasError(xml)
            if (hasError) {
                val code = sloginUtil.getErrorCode(xml)
                if (code != null) {
                    // Codes below 11000 mean the user must log in again, e.g. "10500" gives
                    // NEED_RELOGIN_ERROR, while "11000" and above or a missing code give
                    // SYSTEM_SERVER_ERROR. A non-numeric code makes toInt throw
                    // NumberFormatException, which escapes as that exception rather than an
                    // IssueCookieException.
                    val intCode = code.toInt()
                    if (intCode < 11000) {
                        throw IssueCookieException(IssueCookieError.NEED_RELOGIN_ERROR)
                    }
                    throw IssueCookieException(IssueCookieError.SYSTEM_SERVER_ERROR)
                } else {
                    throw IssueCookieException(IssueCookieError.SYSTEM_SERVER_ERROR)
                }
            } else {
                // Cookies are requested for the login URL from WebViewSettings and are stored back
                // through the same class only when non-empty.
                val loginUrl = WebViewSettings.getLoginUrl(context)
                val cookies = try {
                    sloginUtil.getCookies(xml, loginUrl)
                } catch (ex: IOException) {
                    throw IssueCookieException(IssueCookieError.NETWORK_ERROR)
                }
                if (cookies == null || cookies.isEmpty()) {
                    throw IssueCookieException(IssueCookieError.SYSTEM_SERVER_ERROR)
                }
                WebViewSettings.setCookies(context, cookies)
            }
        }

        /**
         * Synchronized on the companion object, so concurrent callers run this one after another
         * instead of fetching in parallel.
         */
        @Synchronized
        @Throws(IssueCookieException::class)
        fun issueCookieIfNeeded(context: Context) {
            // A locally logged-out user is an error, while a valid session is the no-op case and
            // returns without any network call.
            if (!YJLoginManager.isLoggedInLocally(context)) {
                throw IssueCookieException(IssueCookieError.NATIVE_LOGGED_OUT_ERROR)
            }

            if (!YJLoginManager.isSessionValid(context)) {
                // Each missing input has its own error code and they are checked in this order, so
                // the first null found decides which error is thrown.
                val yid = loginManager.getSessionId(context) ?: throw IssueCookieException(IssueCookieError.INVALID_YID_ERROR)
                val idToken =
                    authService.getIdTokenStringForYid(context, yid) ?: throw IssueCookieException(IssueCookieError.INVALID_IDTOKEN_ERROR)
                val snonce = authService.getSnonce(context) ?: throw IssueCookieException(IssueCookieError.INVALID_SNONCE_ERROR)
                val customUriScheme =
                    loginManager.getCustomUriScheme() ?: throw IssueCookieException(IssueCookieError.INVALID_CUSTOM_URI_SCHEME_ERROR)
                val clientId = loginManager.getClientId() ?: throw IssueCookieException(IssueCookieError.INVALID_CLIENT_ID_ERROR)
                val version = YJLoginManager.getVersion()
                val oidcVersion = IdToken(idToken).getOidcVersion()
                // Built with "suggest" and SWITCH_ACCOUNT, the same values SwitchAccountViewModel
                // uses for an account switch.
                issueCookie(
                    context,
                    AccountModel(
                        idToken,
                        snonce,
                        "suggest",
                        customUriScheme,
                        clientId,
                        version,
                        SSOLoginTypeDetail.SWITCH_ACCOUNT,
                        oidcVersion,
                    )
                )
            }
        }
    }
}
