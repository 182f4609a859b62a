/*
 * Row linking a parent account id to a child account id.
 */
package app.mail.dto

data class AccountAssociationDto(
    @get:JvmName("getId")
    val _id: Long = 0L,
    val parentAccountId: Long,
    val childAccountId: Long,
)
