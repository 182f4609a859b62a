/*
 * Holds a mail address with an optional display name. Both fields may be null.
 */
package mail.model

data class MailAddress2(val email: String?, val name: String?)
