package mail.command

import app.imap2.ImapTag
import http.body.toInputStream
import imap.ImapCommand
import java.io.InputStream

/**
 * Example: a tag printing as "A1" yields "A1 NOOP\r\n".
 */
class NoopImapCommand : ImapCommand {

    override fun responseFor(tag: ImapTag): List<InputStream> {
        val command = "$tag NOOP\r\n"
        return listOf(command.toInputStream())
    }
}
