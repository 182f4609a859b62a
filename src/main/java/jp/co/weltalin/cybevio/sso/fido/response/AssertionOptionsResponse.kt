/*
 * Holds the server's reply to an assertion-options request and builds Play Services FIDO2 request
 * options from it. The optional fields default to null, so a reply that carries only status and
 * errorMessage still deserializes; call hasAllowCredentials before toRequestOptions.
 */
package jp.co.weltalin.cybevio.sso.fido.response

import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions
import jp.co.weltalin.cybevio.sso.fido.Fido2Utils
import kotlinx.serialization.Serializable

@Serializable
data class AssertionOptionsResponse(

    val status: String,
    val errorMessage: String,

    val challenge: String? = null,
    val timeout: Double? = null,
    val rpId: String? = null,
    val allowCredentials: List<AllowCredential>? = null

) {
    /**
     * Each !! throws NullPointerException when that field is absent; a timeout of 30000.0 becomes
     * 30.0 seconds.
     */
    fun toRequestOptions(): PublicKeyCredentialRequestOptions {

        val allowList = allowCredentials!!.map {
            PublicKeyCredentialDescriptor(it.type, Fido2Utils.decodeBase64(it.id), it.transports)
        }

        // timeout is given in milliseconds
        return PublicKeyCredentialRequestOptions.Builder()
            .setChallenge(challenge!!.toByteArray())
            .setTimeoutSeconds(timeout!! / 1000)
            .setRpId(rpId!!)
            .setAllowList(allowList)
            .build()
    }

    fun hasAllowCredentials(): Boolean {
        // A missing list and an empty list both give false.
        return allowCredentials?.isNotEmpty() ?: false
    }
}
