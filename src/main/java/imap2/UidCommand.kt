/*
 * Sends a sequence-based command in its UID form by prefixing the tag and "UID " to the first
 * stream of that command's untagged encoding.
 */
package imap2

import app.imap2.ImapTag
import command.ImapCommand
import command.SequenceCommand
import http.body.concat
import http.body.toInputStream
import java.io.InputStream

class UidCommand(private val command: SequenceCommand) : ImapCommand {
    /**
     * The command is encoded afresh for every tag.
     */
    private val parts get() = command.encode()
    override fun encode(tag: ImapTag): List<InputStream> {
        val parts = parts
        return buildList {
            add(listOf(
                "$tag UID ".toInputStream(),
                parts[0]
            ).concat())
            // Any further streams pass through unchanged and in order.
            addAll(parts.drop(1))
        }
    }
}
