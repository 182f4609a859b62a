package query

import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.core.http.HttpParameters
import jp.co.weltalin.cybevio.sso.AmrValues
import jp.co.weltalin.cybevio.sso.PassportFlowType
import jp.co.weltalin.cybevio.sso.ResponseMode
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail
import vp.NonceGenerator

/**
 * Parameters of the authorization requests the app sends itself (OpenID Connect Core 1.0, 3.1.2.1).
 */
object QueryParameter {

    /**
     * A request for the logged-in account named by idTokenHint, for this app's client id, redirect
     * scheme and scopes. A null serviceUrl is left out.
     */
    @JvmStatic
    fun generateSsoAccount(
        prompt: String,
        loginType: SSOLoginTypeDetail,
        serviceUrl: String?,
        idTokenHint: String,
        amr: AmrValues,
        responseMode: ResponseMode,
        passportFlowType: PassportFlowType
    ): HttpParameters {
        val loginManager = YJLoginManager.getInstance()
        return HttpParameters().apply {
            put("response_type", "code id_token")
            put("client_id", loginManager.clientId)
            put("redirect_uri", loginManager.customUriScheme)
            put("scope", loginManager.scope)
            put("nonce", NonceGenerator.generateNonce())
            put("prompt", prompt)
            put("id_token_hint", idTokenHint)
            put("amr", amr.value)
            put("response_mode", responseMode.value)
            put("flow_type", passportFlowType.value)
            put("login_type", loginType.value)
            serviceUrl?.let { put(".done", it) }
        }
    }
}
