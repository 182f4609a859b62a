package jp.co.weltalin.cybevio.sso.fido

/**
 * Kind of result the FIDO2 authenticator returned in its Intent (see Fido2Utils.getAuthenticatorResponseType).
 */
enum class AuthenticatorResponseType {
    /** Fido.FIDO2_KEY_RESPONSE_EXTRA is present */
    RESPONSE,

    /** Fido.FIDO2_KEY_ERROR_EXTRA is present */
    ERROR,

    /** Neither extra is present */
    UNDEFINED,
}
