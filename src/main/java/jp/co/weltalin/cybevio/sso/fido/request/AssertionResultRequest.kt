/*
 * Serializable request pairing assertionInfo with ckey; every other field has a fixed default, so
 * callers supply only those two.
 */
package jp.co.weltalin.cybevio.sso.fido.request

import kotlinx.serialization.Serializable

@Serializable
internal data class AssertionResultRequest(
        val type: String = "cybevio",
        val assertionInfo: AssertionInfo,
        val redirectUrl: String = "https://auth.login.example/v2/authorization",
        val ckey: String,
        val src: String = "yconnectv2"
)
