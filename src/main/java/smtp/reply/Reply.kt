/*
 * Holds one SMTP server reply: its reply code and text body.
 */
package smtp.reply

class Reply(val replyCode: ReplyCode, val body: String)
