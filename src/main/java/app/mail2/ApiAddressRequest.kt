/*
 * Another email and optional name pair, printed under its own label.
 */
package app.mail2

data class ApiAddressRequest(
    val email: String,
    val name: String?,
) {
    override fun toString(): String =
        "MailSaveApiAddressCommonRequest(email=$email, name=$name)"
}
