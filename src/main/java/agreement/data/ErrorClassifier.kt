/*
 * Sorts throwables into two groups: Moshi data errors and EOF count as parse errors, and an
 * InterruptedIOException whose message contains "timeout" counts as a timeout.
 */
package agreement.data

import com.squareup.moshi.JsonDataException
import java.io.EOFException
import java.io.InterruptedIOException

internal object ErrorClassifier {
    fun isParseError(e: Throwable): Boolean {
        return e is JsonDataException || e is EOFException
    }

    fun isTimeout(e: Throwable): Boolean {
        return e is InterruptedIOException && e.message?.contains("timeout") == true
    }
}
