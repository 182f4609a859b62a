/*
 * Email and optional name pair that toAddressRequest copies field for field into AddressRequest.
 */
package app.mail2

data class AddressRequestData(
    val email: String,
    val name: String?,
) {
    override fun toString(): String =
        "MailSaveAddressRequestDataModel(email=$email, name=$name)"
}
