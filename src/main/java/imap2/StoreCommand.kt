/*
 * Builds an IMAP STORE command that silently adds or removes flags on a sequence set, returned as
 * one stream. Tagged and untagged forms differ only by the tag prefix; the data item enters
 * through its string value.
 */
package imap2

import app.imap2.ImapTag
import command.ImapCommand
import command.SequenceCommand
import http.body.toInputStream
import imap.SequenceSet
import imap.flag.Flag
import java.io.InputStream

class StoreCommand(
    private val sequenceSet: SequenceSet,
    private val messageDataItem: StoreDataItem,
) : ImapCommand, SequenceCommand {
    override fun encode(): List<InputStream> {
        return listOf("STORE $sequenceSet $messageDataItem\r\n".toInputStream())
    }

    override fun encode(tag: ImapTag): List<InputStream> {
        return listOf("$tag STORE $sequenceSet $messageDataItem\r\n".toInputStream())
    }

    sealed class StoreDataItem(private val value: String) {
        override fun toString(): String {
            return value
        }

        /**
         * The superclass string is built before this init check runs, so an empty list is rejected
         * only after it is formatted.
         */
        class RemoveFlags(flags: List<Flag>) : StoreDataItem("-FLAGS.SILENT (${flags.joinToString(" ")})") {
            init {
                require(flags.isNotEmpty()){"Flags must not be empty."}
            }
        }
        class AddFlags(flags: List<Flag>) : StoreDataItem("+FLAGS.SILENT (${flags.joinToString(" ")})") {
            init {
                require(flags.isNotEmpty()){"Flags must not be empty."}
            }
        }
    }
}
