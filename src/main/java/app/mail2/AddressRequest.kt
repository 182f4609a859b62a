/*
 * Carries an email address with an optional name; toString prints another label.
 */
package app.mail2

data class AddressRequest(
    val email: String,
    val name: String?,
) {
    override fun toString(): String =
        "MailSaveAddressRequestModel(email=$email, name=$name)"
}
