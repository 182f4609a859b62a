/*
 * Forwards login, logout, account-switch, cookie and analytics events to an optional
 * LoginEventListener. Most success and failure events also post a map to liveData, with an "event"
 * key naming the event and any detail object under its own key. Posting uses postValue, so callers
 * may be on any thread, and observers can see only the latest map when several are posted before
 * the main thread runs. With no listener set, listener calls do nothing and only the liveData side
 * has any effect.
 */
package app.login.sdk

import analytics.EventBatch
import androidx.lifecycle.MutableLiveData
import jp.co.weltalin.cybevio.sso.IssueCookieError
import jp.co.weltalin.cybevio.sso.LogoutTypeDetail
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail
import jp.co.weltalin.cybevio.sso.SwitchAccountError

/**
 * liveData defaults to a fresh MutableLiveData but can be supplied by the caller, who then
 * observes that same instance.
 */
class LoginEventTracker(
    private var listener: LoginEventListener? = null,
    @Suppress("RedundantVisibilityModifier") public val liveData: MutableLiveData<Map<String, Any>> = MutableLiveData()
) {
    fun onLoginSuccess(loginTypeDetail: SSOLoginTypeDetail) {
        liveData.postValue(mapOf("event" to "onLoginSuccess", "login_type_detail" to loginTypeDetail))
        listener?.onLoginSuccess(loginTypeDetail)
    }

    fun onLoginSuccessForWebView(loginTypeDetail: SSOLoginTypeDetail, serviceUrl: String) {
        liveData.postValue(
            mapOf(
                "event" to "onLoginSuccessForWebView",
                "login_type_detail" to loginTypeDetail,
                "service_url" to serviceUrl
            )
        )
        listener?.onLoginError(loginTypeDetail, serviceUrl)
    }

    fun onLoginFailure(loginTypeDetail: SSOLoginTypeDetail) {
        liveData.postValue(mapOf("event" to "onLoginFailure", "login_type_detail" to loginTypeDetail))
        listener?.onSsoLogin(loginTypeDetail)
    }

    fun notifyAccountsChanged() {
        listener?.onStart()
    }

    fun onLogoutSuccess(logoutTypeDetail: LogoutTypeDetail) {
        liveData.postValue(mapOf("event" to "onLogoutSuccess", "logout_type_detail" to logoutTypeDetail))
        listener?.onLoginCompleted()
        listener?.onLogoutStart(logoutTypeDetail)
    }

    fun onLogoutFailure(logoutTypeDetail: LogoutTypeDetail) {
        liveData.postValue(mapOf("event" to "onLogoutFailure", "logout_type_detail" to logoutTypeDetail))
        listener?.onLogoutCompleted()
        listener?.onLogoutSuccess(logoutTypeDetail)
    }

    fun onSwitchSuccess() {
        liveData.postValue(mapOf("event" to "onSwitchSuccess"))
        listener?.onCancel()
    }

    fun onSwitchFailure(error: SwitchAccountError) {
        liveData.postValue(mapOf("event" to "onSwitchFailure", "error" to error))
        listener?.onSwitchAccountError(error)
    }

    /**
     * No listener call here, so only liveData observers see the deletion.
     */
    fun onDeleteIdSuccess() {
        liveData.postValue(mapOf("event" to "onDeleteIDSuccess"))
    }

    /** Posted to liveData only, as the listener has no callback for an issued cookie. */
    fun onIssueCookieSuccess() {
        liveData.postValue(mapOf("event" to "onIssueCookieSuccess"))
    }

    /**
     * Unlike the success case, this reaches only the listener and posts nothing to liveData, and
     * internal keeps it within the module.
     */
    internal fun onIssueCookieFailure(error: IssueCookieError) {
        listener?.onIssueCookieError(error)
    }

    fun onLoginStateChanged(loggedIn: Boolean) {
        listener?.onLoadingChanged(loggedIn)
    }

    fun onRefreshRequested() {
        listener?.onRedirect()
    }

    fun onSwitchRequested() {
        listener?.onDialogDismissed()
    }

    fun onLogoutRequested() {
        listener?.onAuthCancelled()
    }

    /**
     * Returns null when no listener is set, so callers must treat null as no answer rather than as
     * false.
     */
    fun checkYidSelected(selectedYid: String, src: Boolean): Boolean? {
        return listener?.onResult(selectedYid, src)
    }

    fun onCookieRequested() {
        listener?.onSessionEnd()
    }

    /**
     * The three analytics methods pass their arguments through unchanged and post nothing to
     * liveData.
     */
    @Suppress("RedundantVisibilityModifier")
    public fun sendClickEvent(sec: String, slk: String, pos: String) {
        listener?.onEvent(sec, slk, pos)
    }

    @Suppress("RedundantVisibilityModifier")
    public fun sendEvent(eventName: String, ultParameter: Map<String, String>) {
        listener?.onRequest(eventName, ultParameter)
    }

    @Suppress("RedundantVisibilityModifier")
    public fun sendLinkEvent(ultParameter: Map<String, String>, linkDataList: List<EventBatch>) {
        listener?.onCustomHeaders(ultParameter, linkDataList)
    }

    /**
     * Replacing or clearing the listener affects only later calls, and maps already posted to
     * liveData are not replayed to it.
     */
    fun setListener(listener: LoginEventListener?) {
        this.listener = listener
    }
}
