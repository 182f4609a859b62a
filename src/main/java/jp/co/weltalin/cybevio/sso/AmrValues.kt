package jp.co.weltalin.cybevio.sso

/**
 * Authentication method references (RFC 8176) an authorization request may ask for; the value
 * string is the external form.
 */
enum class AmrValues(val value: String) {
    /** Proof of possession of a software-secured key, as a passkey gives. */
    SWK("swk");
}
