/*
 * Builds the IMAP APPEND request for one tag as input streams. The parts are the tag and command
 * word, the mailbox name, an optional flag list and date, and then the built MIME message sent as
 * literal content. A CRLF ends the request.
 */
package mail.imap.command

import mail.imap.date.ImapDate
import imap.flag.Flag
import command.ImapCommand
import app.imap2.ImapTag
import mail.imap.literal.Literal
import http.body.Segments
import http.body.mergeSegments
import http.multipart.MimeMessage
import java.io.InputStream

class AppendCommand(
    private val mailboxName: Literal,
    private val flags: List<Flag>?,
    private val dateTime: ImapDate?,
    private val message: MimeMessage
) : ImapCommand {

    override fun encode(tag: ImapTag): List<InputStream> {
        // A null list and an empty list both give no text, so empty parentheses are never sent.
        // Otherwise the flags' string forms are joined inside " (" and ")".
        val flagText = if (flags == null || flags.isEmpty()) {
            ""
        } else {
            " (" + flags.joinToString(" ") + ")"
        }
        val dateTimeText = if (dateTime == null) "" else " $dateTime"
        return listOf(
            Segments("$tag APPEND "),
            Segments(mailboxName),
            Segments("$flagText$dateTimeText "),
            Segments(Literal.Content(message.build())),
            Segments.DELIMITERS.crlf()
        ).mergeSegments()
    }

}
