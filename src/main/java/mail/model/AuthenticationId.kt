package mail.model

/**
 * The id an account signs in with (a Yahoo ID, or the mail address of an IMAP account).
 */
data class AuthenticationId(val value: String)
