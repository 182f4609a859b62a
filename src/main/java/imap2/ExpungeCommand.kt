/*
 * Encodes the IMAP EXPUNGE command as one stream: the tag, the keyword, then CRLF.
 */
package imap2

import app.imap2.ImapTag
import command.ImapCommand
import http.body.toInputStream
import java.io.InputStream

/**
 * IMAP EXPUNGE コマンド
 */
class ExpungeCommand: ImapCommand {

    override fun encode(tag: ImapTag): List<InputStream> {
        return listOf("$tag EXPUNGE\r\n".toInputStream())
    }
}
