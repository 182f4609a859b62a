/*
 * Encodes an IMAP CREATE request: the tag and command word, the mailbox name segment and a closing
 * CRLF, merged into the streams the client sends.
 */
package mail.imap.command

import command.ImapCommand
import app.imap2.ImapTag
import mail.imap.literal.Literal
import http.body.Segments
import http.body.mergeSegments
import java.io.InputStream

class CreateCommand(
    private val mailboxName: Literal
) : ImapCommand {

    override fun encode(tag: ImapTag): List<InputStream> {
        return listOf(
            Segments("$tag CREATE "),
            Segments(mailboxName),
            Segments.DELIMITERS.crlf()
        ).mergeSegments()
    }

}
