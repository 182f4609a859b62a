/*
 * Serializable request for attestation options; only session and ckey are required, and sdkVersion
 * may stay null.
 */
package jp.co.weltalin.cybevio.sso.fido.request

import kotlinx.serialization.Serializable

@Serializable
internal data class AttestationOptionsRequest(
        val type: String = "cybevio",
        val session: String,
        val ckey: String,
        val sdkVersion: String? = null,
)
