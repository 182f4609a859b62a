/*
 * Builds IMAP flags from a request. A property adds its flag only when it is true, so null adds
 * nothing.
 */
package app.mail.save2

import app.mail2.ApiMessageFlagRequest
import imap.flag.Flag

fun ApiMessageFlagRequest.toMailLabels(): List<Flag> {
    return mutableListOf<Flag>().apply {
        if (isRead == true) { add(Flag.FlagSeen) }
        if (isFlag == true) { add(Flag.FlagFlagged) }
        if (isReplied == true) { add(Flag.FlagAnswered) }
        if (isForwarded == true) { add(Flag.FlagKeyword("\$Forwarded")) }
    }
}
