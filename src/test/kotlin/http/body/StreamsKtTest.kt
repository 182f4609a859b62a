/*
 * Checks mergeSegments, which joins IMAP command segments into the streams to send. A literal that
 * can be quoted stays in one line. One that cannot ends the first stream with a {length} marker,
 * so the rest is sent after the server's continuation.
 */
package http.body

import java.nio.charset.StandardCharsets
import mail.imap.literal.Literal
import org.junit.Assert.assertEquals
import org.junit.Test

class StreamsKtTest {
    private fun List<java.io.InputStream>.texts() = map { String(it.readBytes(), StandardCharsets.UTF_8) }

    @Test
    fun aQuotableNameStaysInOneCommandLine() {
        val streams = listOf(Segments("A1 SELECT "), Segments(Literal.of("INBOX", Charsets.UTF_8)), Segments.crlf()).mergeSegments()
        assertEquals(listOf("A1 SELECT \"INBOX\"\r\n"), streams.texts())
    }

    @Test
    fun aLiteralSplitsTheCommandWhereTheServerMustContinue() {
        // 日本 is 6 bytes in UTF-8, three per character, hence {6}; the text plus CRLF form the
        // second stream.
        val streams = listOf(Segments("A2 SEARCH BODY "), Segments(Literal.of("日本", Charsets.UTF_8)), Segments.crlf()).mergeSegments()
        assertEquals(listOf("A2 SEARCH BODY {6}\r\n", "日本\r\n"), streams.texts())
    }
}
