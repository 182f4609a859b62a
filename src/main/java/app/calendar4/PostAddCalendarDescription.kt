/*
 * Builds the URL-encoded description for a calendar entry. The text is trimmed and capped at 10000
 * characters (9999 plus an ellipsis), and null becomes an empty string.
 */
package app.calendar4

import java.net.URLEncoder

data class PostAddCalendarDescription(val text: String?) {
    private val trimmedText: String? = text?.trim()

    private fun encode(text: String): String =
        URLEncoder.encode(text, Charsets.UTF_8.name())

    private fun truncate(): String =
        trimmedText?.let {
            if (it.isNotEmpty() && it.length > 10000) it.substring(0, 9999) + '…' else it
        } ?: ""

    fun encodedTruncated(): String = encode(truncate())

    companion object {}
}
