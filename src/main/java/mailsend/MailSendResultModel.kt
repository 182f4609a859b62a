/*
 * Holds the result of sending mail, whose status code may be absent.
 */
package mailsend

data class MailSendResultModel(
    val statusCode: String? = null
)
