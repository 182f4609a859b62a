package imap2

import app.imap2.ImapTag
import command.ImapCommand
import command.SequenceCommand
import http.body.concat
import http.body.toInputStream
import java.io.InputStream

class UidCommand(command: SequenceCommand) : ImapCommand {
    /**
     * The command is encoded once here and reused for every tag.
     */
    private val parts = command.encode()
    override fun encode(tag: ImapTag): List<InputStream> {
        return buildList {
            // Inserts "UID " between the tag and the wrapped command's first stream, e.g. "A1 UID
            // SEARCH ALL\r\n".
            add(listOf(
                "$tag UID ".toInputStream(),
                parts[0]
            ).concat())
            addAll(parts.drop(1))
        }
    }
}
