/*
 * URL-encodes a calendar subject capped at 80 characters (79 plus an ellipsis), without trimming
 * it first; null encodes as an empty string.
 */
package app.calendar4

import java.net.URLEncoder

data class PostAddCalendarSubject(val text: String?) {
    private fun encode(text: String): String =
        URLEncoder.encode(text, Charsets.UTF_8.name())

    private fun truncate(): String =
        text?.let {
            if (it.isNotEmpty() && it.length > 80) it.substring(0, 79) + '…' else it
        } ?: ""

    fun encodedTruncated(): String = encode(truncate())

    companion object {}
}
