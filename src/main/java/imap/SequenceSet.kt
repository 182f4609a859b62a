/*
 * Renders a non-empty set of sequence items as comma-separated text, such as "1:4,7,*".
 */
package imap

class SequenceSet(private val sequences: Set<Seq>) {
    init {
        require(sequences.isNotEmpty()) {
            "The sequence set must not be empty."
        }
    }

    override fun toString(): String = sequences.joinToString(separator = ",")
}
