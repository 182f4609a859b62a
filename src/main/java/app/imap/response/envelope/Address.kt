package app.imap.response.envelope

/**
 * One address of an ENVELOPE address list: display name, source route, mailbox and host; each is
 * null when the server sent NIL.
 */
data class Address(
    val name: String?,
    val adl: String?,
    val mailbox: String?,
    val host: String?
)
