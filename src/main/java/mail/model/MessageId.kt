package mail.model

/**
 * The id of a message on the mail server (the mid of the mail API).
 */
data class MessageId(val value: String)
