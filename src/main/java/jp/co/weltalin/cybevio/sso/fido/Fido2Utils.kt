/*
 * Bridges the Play Services FIDO2 API and the app: it converts byte fields to and from unpadded
 * URL-safe Base64 strings, creates the API client, and reads the result Intent returned by a FIDO2
 * operation. Callers first classify the Intent with getAuthenticatorResponseType, then pass it to
 * the matching parse method. That method deserializes the bytes stored under the response or error
 * extra and re-encodes the binary fields as strings.
 */
package jp.co.weltalin.cybevio.sso.fido

import android.content.Context
import android.content.Intent
import android.util.Base64

import com.google.android.gms.fido.Fido
import com.google.android.gms.fido.fido2.Fido2ApiClient
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAssertionResponse
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAttestationResponse
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse

object Fido2Utils {
    /**
     * Uses the same flags as encodeBase64, so values round-trip; input that is not valid Base64
     * makes the platform decoder throw IllegalArgumentException.
     */
    fun decodeBase64(string: String): ByteArray {
        return Base64.decode(string, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    fun encodeBase64(byteArray: ByteArray): String {
        return Base64.encodeToString(byteArray, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    fun createFido2ApiClient(context: Context): Fido2ApiClient {
        return Fido.getFido2ApiClient(context)
    }

    /**
     * The response extra is checked first, so an Intent carrying both extras counts as RESPONSE,
     * and one carrying neither gives UNDEFINED.
     */
    fun getAuthenticatorResponseType(data: Intent): AuthenticatorResponseType {
        if (data.hasExtra(Fido.FIDO2_KEY_RESPONSE_EXTRA)) {
            return AuthenticatorResponseType.RESPONSE
        }
        if (data.hasExtra(Fido.FIDO2_KEY_ERROR_EXTRA)) {
            return AuthenticatorResponseType.ERROR
        }
        return AuthenticatorResponseType.UNDEFINED
    }

    fun parseAssertionResponse(data: Intent): AuthenticatorAssertion {
        // The !! throws when the extra is absent, so call this only after
        // getAuthenticatorResponseType returns RESPONSE.
        val responseBytes = data.getByteArrayExtra(Fido.FIDO2_KEY_RESPONSE_EXTRA)!!
        val response = AuthenticatorAssertionResponse.deserializeFromBytes(responseBytes)
        val keyId = encodeBase64(response.keyHandle)
        val signature = encodeBase64(response.signature)
        val authenticatorData = encodeBase64(response.authenticatorData)
        val clientDataJSON = encodeBase64(response.clientDataJSON)
        return AuthenticatorAssertion(
            keyId = keyId,
            signature = signature,
            authenticatorData = authenticatorData,
            clientDataJSON = clientDataJSON
        )
    }

    fun parseAttestationResponse(data: Intent): AuthenticatorAttestation {
        val responseBytes = data.getByteArrayExtra(Fido.FIDO2_KEY_RESPONSE_EXTRA)!!
        val response = AuthenticatorAttestationResponse.deserializeFromBytes(responseBytes)
        val keyId = encodeBase64(response.keyHandle)
        val clientDataJSON = encodeBase64(response.clientDataJSON)
        val attestationObject = encodeBase64(response.attestationObject)
        // Transports are kept as given rather than Base64-encoded like the other fields.
        val transports = response.transports.toList()
        return AuthenticatorAttestation(
            keyId = keyId,
            clientDataJSON = clientDataJSON,
            attestationObject = attestationObject,
            transports = transports
        )
    }

    fun parseErrorResponse(data: Intent): AuthenticatorErrorResponse {
        // Reads the error extra instead, so it needs an ERROR type; a missing extra throws here.
        val responseBytes = data.getByteArrayExtra(Fido.FIDO2_KEY_ERROR_EXTRA)!!
        return AuthenticatorErrorResponse.deserializeFromBytes(responseBytes)
    }
}
