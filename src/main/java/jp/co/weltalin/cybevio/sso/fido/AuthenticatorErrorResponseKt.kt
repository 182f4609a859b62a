/*
 * Classifies an AuthenticatorErrorResponse by comparing its errorMessage exactly against fixed
 * English texts. Any other message, or a null one, makes both checks return false.
 */
package jp.co.weltalin.cybevio.sso.fido

import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse

fun AuthenticatorErrorResponse.isRegistrationError(): Boolean {
    val msg = this.errorMessage
    if (msg == "User does not consent to create a new credential" || msg == "Something went wrong during registration") {
        return true
    }
    return false
}

fun AuthenticatorErrorResponse.isAuthenticationError(): Boolean {
    return this.errorMessage == "None of the allowed credentials can be authenticated"
}
