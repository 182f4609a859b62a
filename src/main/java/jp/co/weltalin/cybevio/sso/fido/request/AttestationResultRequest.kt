/*
 * Serializable request that submits credentialInfo together with a display name and ckey.
 */
package jp.co.weltalin.cybevio.sso.fido.request

import kotlinx.serialization.Serializable

/**
 * Callers must give credentialInfo, dispName and ckey; the other five fields, redirectUrl, from,
 * os, type and src, take fixed defaults.
 */
@Serializable
internal data class AttestationResultRequest(
        val credentialInfo: CredentialInfo,
        val redirectUrl: String = "https://auth.login.example/v2/authorization",
        val dispName: String,
        val from: String = "app_cushion",
        val os: String = "Android",
        val type: String = "cybevio",
        val ckey: String,
        val src: String = "yconnectv2"
)
