/*
 * Serializable credential response: clientDataJSON and attestationObject as strings, plus
 * transport names.
 */
package jp.co.weltalin.cybevio.sso.fido.request

import kotlinx.serialization.Serializable

@Serializable
internal data class CredentialInfoResponse(
    val clientDataJSON: String,
    val attestationObject: String,
    val transports: List<String>
)
