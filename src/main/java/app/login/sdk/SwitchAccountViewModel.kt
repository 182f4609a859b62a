/*
 * Switches the signed-in account to a given yid by fetching SSO cookies for it in the background
 * and reporting progress through result. switchAccount runs on a single-thread executor: it posts
 * loading, reads the stored ID token and snonce for that yid plus the client settings from
 * YJLoginManager, then calls performSwitch and posts success or the caught exception.
 * performSwitch repeats the fetch-and-check steps of SsoCookieIssuer.issueCookie but throws
 * SwitchAccountException codes, and on success saves the yid as the login account before storing
 * the cookies. onCleared shuts the executor down, after which further switchAccount calls are
 * rejected.
 */
package app.login.sdk

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import auth.idtoken.IdToken
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail
import jp.co.weltalin.cybevio.sso.SwitchAccountError
import jp.co.weltalin.cybevio.sso.SwitchAccountException
import jp.Event
import jp.LoadState
import jp.postError
import jp.postLoading
import jp.postSuccess
import slogin.AccountModel
import auth.storage.DataStorage
import webview.WebViewSettings
import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class SwitchAccountViewModel(app: Application) : AndroidViewModel(app) {
    @Suppress("RedundantVisibilityModifier")
    public val result: LiveData<Event<LoadState<Unit>>>
        get() = _result

    private val _result = MutableLiveData<Event<LoadState<Unit>>>()
    private val executor: Executor = Executors.newSingleThreadExecutor()
    private val authService: DataStorage = DataStorage.getInstance()
    private val loginManager: YJLoginManager = YJLoginManager.getInstance()

    fun switchAccount(yid: String?) {
        executor.execute {
            _result.postLoading()
            try {
                // isBlank rejects "" and whitespace-only ids such as "  " before any storage
                // lookup, and null is rejected first.
                if (yid == null || yid.isBlank()) {
                    // Plain Exceptions thrown here are caught below and posted as errors, the same
                    // as any SwitchAccountException from performSwitch.
                    throw Exception("yid is null or empty or consists solely of whitespace characters")
                }
                val idToken = authService.getIdTokenStringForYid(getApplication<Application>(), yid)
                if (idToken == null) throw Exception("IdToken is null")
                val snonce = authService.getSnonce(getApplication<Application>())
                if (snonce == null) throw Exception("snonce is null")
                val customUriScheme = loginManager.customUriScheme
                val clientId = loginManager.clientId ?: throw Exception("ClientId is null")
                val version = YJLoginManager.getVersion()
                val oidcVersion = IdToken(idToken).getOidcVersion()
                performSwitch(
                    yid,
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
                _result.postSuccess(Unit)
            } catch (e: Exception) {
                _result.postError(e)
            }
        }
    }

    /**
     * Does its fetch on the calling thread, and switchAccount calls it from the executor.
     */
    @Throws(SwitchAccountException::class)
    fun performSwitch(yid: String, sloginUtil: AccountModel) {

        val xml = try {
            sloginUtil.fetchXml()
        } catch (ex: IOException) {
            throw SwitchAccountException(SwitchAccountError.NETWORK_ERROR)
        }
        if (xml == null || xml.isEmpty()) {
            throw SwitchAccountException(SwitchAccountError.SYSTEM_SERVER_ERROR)
        }

        val hasError = sloginUtil.hasError(xml)
        if (hasError) {
            val code = sloginUtil.getErrorCode(xml)
            // Codes below 11000 demand a fresh login, e.g. "9001" gives NEED_RELOGIN_ERROR, while
            // a missing code or "11000" and above give SYSTEM_SERVER_ERROR. Both branches throw,
            // so nothing is returned.
            return if (code != null && code.toInt() < 11000) {
                throw SwitchAccountException(SwitchAccountError.NEED_RELOGIN_ERROR)
            } else {
                throw SwitchAccountException(SwitchAccountError.SYSTEM_SERVER_ERROR)
            }
        } else {
            val loginUrl = WebViewSettings.getLoginUrl(getApplication<Application>())
            val cookies = try {
                sloginUtil.getCookies(xml, loginUrl)
            } catch (ex: IOException) {
                throw SwitchAccountException(SwitchAccountError.NETWORK_ERROR)
            }
            if (cookies == null || cookies.isEmpty()) {
                throw SwitchAccountException(SwitchAccountError.SYSTEM_SERVER_ERROR)
            }

            // The yid is saved only after non-empty cookies were obtained, so any earlier failure
            // leaves the stored login yid unchanged.
            DataStorage.getInstance().saveLoginYid(getApplication<Application>(), yid)
            WebViewSettings.setCookies(getApplication<Application>(), cookies)
        }
    }

    /**
     * Shutting down lets already queued switches finish but rejects new ones.
     */
    override fun onCleared() {
        (executor as? ExecutorService)?.shutdown()
        super.onCleared()
    }

    companion object
}
