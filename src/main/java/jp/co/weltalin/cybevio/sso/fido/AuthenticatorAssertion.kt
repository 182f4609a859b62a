/*
 * Holds the four string fields of one authenticator assertion result.
 */
package jp.co.weltalin.cybevio.sso.fido

data class AuthenticatorAssertion(
    val keyId: String,
    val signature: String,
    val authenticatorData: String,
    val clientDataJSON: String
)
