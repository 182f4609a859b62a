/*
 * Checks how ErrorClassifier sorts exceptions: a Moshi data error and an end of stream count as
 * parse errors, and an interrupted I/O counts as a timeout only when its message is "timeout".
 */
package agreement.data

import com.squareup.moshi.JsonDataException
import java.io.EOFException
import java.io.InterruptedIOException
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ErrorClassifierTest {
    @Test
    fun badAndTruncatedJsonAreParseErrors() {
        assertTrue(ErrorClassifier.isParseError(JsonDataException("bad")))
        assertTrue(ErrorClassifier.isParseError(EOFException()))
        assertFalse(ErrorClassifier.isParseError(IllegalStateException()))
    }

    @Test
    fun interruptedIoIsATimeoutOnlyWhenItSaysSo() {
        assertTrue(ErrorClassifier.isTimeout(InterruptedIOException("timeout")))
        // A "closed" message and a missing message both fail, so the match depends on the message
        // text and not on the exception type alone.
        assertFalse(ErrorClassifier.isTimeout(InterruptedIOException("closed")))
        assertFalse(ErrorClassifier.isTimeout(InterruptedIOException()))
    }
}
