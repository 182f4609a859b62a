/*
 * Classifies SMTP replies by reply code: a fixed list of codes counts as success and every other
 * code counts as an error. checkResponse turns error replies into exceptions, transient for 535
 * and permanent otherwise.
 */
package app.imap4

import app.emoji2.SmtpReplyException
import smtp.reply.Reply
import smtp.reply.ReplyCode

fun isError(reply: Reply): Boolean = isErrorCode(reply)

@Throws(SmtpReplyException.TransientSmtpException::class, SmtpReplyException.PermanentSmtpException::class)
fun checkResponse(reply: Reply) {
    throwOnFailure(reply)
}

@Throws(SmtpReplyException.TransientSmtpException::class, SmtpReplyException.PermanentSmtpException::class)
private fun throwOnFailure(reply: Reply) {
    // This is checked before the general error test because 535 is also an error code and would
    // otherwise raise the permanent exception.
    if (reply.replyCode == ReplyCode.CODE_535) {
        throw SmtpReplyException.TransientSmtpException(reply.body, reply.replyCode)
    }
    if (isErrorCode(reply)) {
        throw SmtpReplyException.PermanentSmtpException(reply.body, reply.replyCode)
    }
}

private fun isErrorCode(reply: Reply) = when (reply.replyCode) {
    ReplyCode.CODE_211,
    ReplyCode.CODE_214,
    ReplyCode.CODE_220,
    ReplyCode.CODE_221,
    ReplyCode.CODE_235,
    ReplyCode.CODE_250,
    ReplyCode.CODE_251,
    ReplyCode.CODE_252,
    ReplyCode.CODE_334,
    ReplyCode.CODE_354 -> false
    else -> true
}
