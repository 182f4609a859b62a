/*
 * Checks SequenceSet rendering and its guards. Members join with commas in insertion order, and a
 * range prints as start:end with * for the highest number. A number of 2^32 or more, or an empty
 * set, throws IllegalArgumentException.
 */
package imap

import imap.Seq.SequenceNumber.Asterisk
import imap.Seq.SequenceNumber.FixedNumber
import org.junit.Assert.assertEquals
import org.junit.Test

class SequenceSetTest {
    @Test
    fun joinsNumbersAndRangesWithCommas() {
        val set = SequenceSet(linkedSetOf(FixedNumber(1), Seq.SequenceRange(FixedNumber(5), Asterisk)))
        assertEquals("1,5:*", set.toString())
    }

    @Test(expected = IllegalArgumentException::class)
    fun rejectsNumbersBeyondThirtyTwoBits() {
        FixedNumber(1L shl 32)
    }

    @Test(expected = IllegalArgumentException::class)
    fun rejectsAnEmptySet() {
        SequenceSet(emptySet())
    }
}
