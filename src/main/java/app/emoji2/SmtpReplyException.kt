package app.emoji2

import smtp.reply.ReplyCode

/**
 * Base class of exceptions whose message is followed by the SMTP reply code.
 */
sealed class SmtpReplyException(
  message: String,
  replyCode: ReplyCode
) : Exception("$message $replyCode") {

  /**
   * The subclasses add no fields. Their message is the given text, a space, and then replyCode.
   */
  class TransientSmtpException(
    message: String,
    replyCode: ReplyCode
  ) : SmtpReplyException(message = message, replyCode = replyCode)

  class PermanentSmtpException(
    message: String,
    replyCode: ReplyCode
  ) : SmtpReplyException(message = message, replyCode = replyCode)
}
