/*
 * Builds the text form of IMAP message sequence numbers and ranges. Each subclass passes its
 * rendered text to the base class, and `toString`, `equals` and `hashCode` all work on that text.
 * A range is built from two sequence numbers and renders as both joined by a colon.
 */
package imap

sealed class Seq(private val text: String) {
    sealed class SequenceNumber(number: String) : Seq(number) {
        /**
         * Only values from 1 through 4,294,967,295 pass, because the checks are `number > 0` and
         * `number < 2^32`.
         */
        class FixedNumber(number: Long) : SequenceNumber(number.toString()) {
            init {
                require(number > 0) {
                    "The number must be greater than 1."
                }
                require(number < (1L shl 32)) {
                    "The number must be less than 4,294,967,296."
                }
            }
        }

        object Asterisk : SequenceNumber("*")
    }

    /**
     * Relies on each endpoint's `toString`, so `FixedNumber(3)` to `Asterisk` renders as "3:*".
     */
    class SequenceRange(from: SequenceNumber, to: SequenceNumber) : Seq("$from:$to")

    override fun toString(): String = text

    override fun hashCode(): Int = text.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Objects of different subclasses are never equal, even when their text matches.
        if (javaClass != other?.javaClass) return false
        other as Seq
        if (text != other.text) return false
        return true
    }
}
