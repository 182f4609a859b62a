/*
 * Flat record of an account with raw primitive and string fields.
 */
package app.mail.dto

data class AccountDto(
    val _id: Long,
    val mailAddress: String,
    val authenticationId: String,
    val name: String,
    val accountType: Int,
    val deleteFlag: Boolean,
    val selected: Boolean,
)
