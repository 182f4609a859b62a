/*
 * Holds a message's state flags; each is nullable, so an unset flag stays distinct from false.
 */
package mail.detail

data class GetMessageApiFlag(
    val read: Boolean?,
    val answered: Boolean?,
    val certified: Boolean?,
    val connection: Boolean?,
    val deleted: Boolean?,
    val draft: Boolean?,
    val flagged: Boolean?,
    val forwarded: Boolean?,
    val in_address_book: Boolean?,
    val recent: Boolean?,
    val seen: Boolean?,
    val soft_deleted: Boolean?,
    val uue: Boolean?
)
