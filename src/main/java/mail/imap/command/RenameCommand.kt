/*
 * Encodes an IMAP RENAME request: the tag and command word, the existing mailbox name, a space,
 * the new mailbox name and a closing CRLF, all merged into streams ready to send.
 */
package mail.imap.command

import command.ImapCommand
import app.imap2.ImapTag
import mail.imap.literal.Literal
import http.body.Segments
import http.body.mergeSegments
import java.io.InputStream

class RenameCommand(
    private val existingMailboxName: Literal,
    private val newMailboxName: Literal
) : ImapCommand {

    override fun encode(tag: ImapTag): List<InputStream> {
        return listOf(
            Segments("$tag RENAME "),
            Segments(existingMailboxName),
            Segments.DELIMITERS.space(),
            Segments(newMailboxName),
            Segments.DELIMITERS.crlf()
        ).mergeSegments()
    }

}
