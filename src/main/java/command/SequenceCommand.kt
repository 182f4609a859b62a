package command

import java.io.InputStream

/**
 * A command that can also be sent untagged behind a prefix, as UID does with FETCH, STORE, SEARCH
 * and MOVE.
 */
interface SequenceCommand {
    fun encode(): List<InputStream>
}
