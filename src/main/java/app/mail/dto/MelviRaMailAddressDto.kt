/*
 * Immutable record pairing an account with one named email address, a type string and an initial
 * flag.
 */
package app.mail.dto

data class MelviRaMailAddressDto(
    val accountId: Long,
    val email: String,
    val name: String,
    val type: String,
    val isInitial: Boolean
)
