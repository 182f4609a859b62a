/*
 * Checks that DateAdapter writes back a UTC ISO-8601 timestamp exactly as it read it, trailing Z
 * included, and that it throws IllegalArgumentException when asked to write null.
 */
package json

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test

class DateAdapterTest {
    @Test
    fun writesBackTheDateItRead() {
        val date = DateAdapter.fromJson(JsonReader.of(Buffer().writeUtf8("\"2018-12-20T23:59:59Z\"")))
        val out = Buffer()
        DateAdapter.toJson(JsonWriter.of(out), date)
        assertEquals("\"2018-12-20T23:59:59Z\"", out.readUtf8())
    }

    @Test(expected = IllegalArgumentException::class)
    fun refusesToWriteNull() {
        DateAdapter.toJson(JsonWriter.of(Buffer()), null)
    }
}
