/*
 * Holds one message's sender and recipient address lists, keyed by its uid.
 */
package app.mail.repository

import app.mail.dto.AddressDto

data class MessageDetailAddressesDtos(
    val uid: String,
    val from: AddressDto,
    val toList: List<AddressDto>?,
    val ccList: List<AddressDto>?,
    val bccList: List<AddressDto>?,
    val replyToList: List<AddressDto>,
)
