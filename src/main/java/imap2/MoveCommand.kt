/*
 * Encodes IMAP MOVE from a sequence set and a mailbox name given as a Literal. The parts are built
 * as segments and merged into a list of streams. The tagged form adds the tag to the first stream
 * only.
 */
package imap2

import app.imap2.ImapTag
import command.ImapCommand
import command.SequenceCommand
import http.body.Segments
import http.body.concat
import http.body.mergeSegments
import http.body.toInputStream
import imap.SequenceSet
import java.io.InputStream
import mail.imap.literal.Literal

/**
 * IMAP MOVE コマンド
 *
 * @param mailboxName メールボックス（フォルダ）名
 */
class MoveCommand(
    private val sequenceSet: SequenceSet,
    private val mailboxName: Literal
): ImapCommand, SequenceCommand {
    override fun encode(): List<InputStream> {
        return listOf(Segments("MOVE $sequenceSet "), Segments(mailboxName), Segments.DELIMITERS.crlf()).mergeSegments()
    }

    override fun encode(tag: ImapTag): List<InputStream> {
        val streams = encode()
        // The tag is joined onto only the first stream, so it leads the command line. Any further
        // streams that encode returns stay separate and in order.
        return listOf(listOf("$tag ".toInputStream(), streams[0]).concat(), *streams.drop(1).toTypedArray())
    }
}
