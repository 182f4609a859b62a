/*
 * Holds one attestation result: key id, client data, attestation object and transports.
 */
package jp.co.weltalin.cybevio.sso.fido

data class AuthenticatorAttestation(
    val keyId: String,
    val clientDataJSON: String,
    val attestationObject: String,
    val transports: List<String>
)
