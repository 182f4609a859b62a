/*
 * Serializable request body for an attestation result: callers must supply credentialInfo as
 * untyped JSON, dispName and ckey, while every other field defaults to a fixed constant.
 */
package jp.co.weltalin.cybevio.sso.fido.request

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
internal data class AttestationResultRequestForCredentialManager(
    val credentialInfo: JsonObject,
    val redirectUrl: String = REDIRECT_URL,
    val dispName: String,
    val from: String = FROM,
    val os: String = OS,
    val type: String = TYPE,
    val ckey: String,
    val src: String = SRC
) {
    /**
     * These defaults are private, but a caller can still override any of them by passing that
     * constructor argument explicitly.
     */
    companion object {
        private const val REDIRECT_URL = "https://auth.example/cybevio/v2/authorization"
        private const val FROM = "app_cushion"
        private const val OS = "Android"
        private const val TYPE = "cybevio"
        private const val SRC = "yconnectv2"
    }
}
