/*
 * Wraps a stream and doubles the dot of every CRLF-dot sequence, using a three-byte lookahead
 * queue and an output queue. The single-byte read does all the matching. The array reads call it
 * until length bytes are read or the stream ends.
 */
package http.body

import java.io.FilterInputStream
import java.io.InputStream
import java.util.LinkedList

/**
 * Dot-stuffs the input stream: every new line followed by a dot is returned
 * as a new line followed by two dots.
 */
class SmtpDotInputStream(inputStream: InputStream) : FilterInputStream(inputStream) {
    private val dotSequence = "\r\n.".toByteArray()
    private val doubleDotSequence = "\r\n..".toByteArray()
    private val lookaheadBuffer = LinkedList<Int>()
    private val outputBuffer = LinkedList<Int>()

    private fun matchesDotSequence(): Boolean {
        val iterator = lookaheadBuffer.iterator()
        for (c in dotSequence) {
            if (!iterator.hasNext() || c.toInt() != iterator.next()) {
                return false
            }
        }
        return true
    }

    /**
     * Tops the lookahead up to three entries. A -1 end marker is queued and stops the filling.
     */
    private fun fillLookahead() {
        while (lookaheadBuffer.size < dotSequence.size) {
            val value = super.read()
            lookaheadBuffer.offer(value)
            if (value == -1) {
                break
            }
        }
    }

    override fun read(): Int {
        while (outputBuffer.isEmpty()) {
            fillLookahead()
            // A match consumes three bytes and emits four, so "\r\n.x" comes out as "\r\n..x".
            if (matchesDotSequence()) {
                repeat(dotSequence.size) {
                    lookaheadBuffer.remove()
                }
                for (c in doubleDotSequence) {
                    outputBuffer.offer(c.toInt())
                }
            } else {
                // On no match, only one byte moves on, so a sequence that starts at the next byte
                // can still match.
                outputBuffer.add(lookaheadBuffer.remove())
            }
        }
        return outputBuffer.remove()
    }

    override fun read(buffer: ByteArray): Int {
        return read(buffer, 0, buffer.size)
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (offset < 0 || length < 0 || length > buffer.size - offset) {
            throw IndexOutOfBoundsException()
        } else if (length == 0) {
            return 0
        }

        // Only an empty result reports -1. After some bytes, end of stream ends the loop and the
        // partial count is returned.
        val firstByte: Int = read()
        if (firstByte == -1) {
            return -1
        }
        buffer[offset] = firstByte.toByte()
        var i = 1
        while (i < length) {
            val value: Int = read()
            if (value == -1) {
                break
            }
            buffer[offset + i] = value.toByte()
            i++
        }
        return i
    }
}
