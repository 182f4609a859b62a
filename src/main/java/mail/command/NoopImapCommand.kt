/*
 * Encodes the IMAP NOOP command as one stream: the tag, a space, NOOP and CRLF.
 */
package mail.command

import app.imap2.ImapTag
import http.body.toInputStream
import command.ImapCommand
import java.io.InputStream

class NoopImapCommand : ImapCommand {

    override fun encode(tag: ImapTag): List<InputStream> {
        val command = "$tag NOOP\r\n"
        return listOf(command.toInputStream())
    }
}
