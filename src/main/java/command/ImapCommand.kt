package command

import app.imap2.ImapTag
import java.io.InputStream

/**
 * An IMAP command that can be sent under a tag. Each stream is one part of the command; after
 * every part but the last the client waits for the server's "+" continuation (a literal follows).
 */
interface ImapCommand {
    fun encode(tag: ImapTag): List<InputStream>
}
