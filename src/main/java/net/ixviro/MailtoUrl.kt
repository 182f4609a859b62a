/*
 * Splits a mailto URL into a map of lowercased query keys to decoded values, then puts the
 * recipients written before the query at the front of the to entry. The map is built once at
 * construction and is null for anything MailTo.isMailTo rejects.
 */
package net.ixviro

import android.net.MailTo
import android.net.Uri
import java.util.Locale
import java.util.regex.Pattern

/**
 * Parses a `mailto:` URL into its query parameters, with the recipients
 * before the `?` merged into the `to` parameter.
 */
class MailtoUrl(
    private val url: String,
) {
    val params: Map<String, String?>? = parseParams(url)

    private fun parseParams(url: String): Map<String, String?>? {
        if (!MailTo.isMailTo(url)) return null

        val uri = Uri.parse(url)
        val result = linkedMapOf<String, String?>()

        val query = uri.encodedQuery
        if (query != null) {
            for (piece in query.split("&")) {
                val kv = piece.split("=", limit = 2)
                if (kv.isEmpty()) continue
                // Keys are lowercased and values decoded; a piece with no '=' maps to null, and a
                // repeated key keeps its last value.
                val key = Uri.decode(kv[0]).lowercase(Locale.ROOT)
                val value = if (kv.size > 1) Uri.decode(kv[1]) else null
                result[key] = value
            }
        }

        val schemeStripped = url.substring(MailTo.MAILTO_SCHEME.length)
        val queryIndex = schemeStripped.indexOf('?')
        // With nothing between the scheme and '?', the to entry is left as the query gave it.
        if (queryIndex == 0) return result

        val rawRecipient: String = when {
            queryIndex == -1 -> schemeStripped
            queryIndex >= 1 -> schemeStripped.substring(0, recipientEndIndex(schemeStripped))
            else -> ""
        }

        val existingTo = result[URI_PARAM_TO]
        val combined = if (existingTo != null) "$rawRecipient,$existingTo" else rawRecipient
        result[URI_PARAM_TO] = Uri.decode(combined)

        return result
    }

    /**
     * Returns the end index of the recipient part. Walks the comma-separated
     * tokens; the first token matching `@...?` ends at its `?`, otherwise the
     * last token ends the recipient part.
     */
    private fun recipientEndIndex(mailto: String): Int {
        val pattern = Pattern.compile("@[^?]*\\?")
        var total = 0
        val tokens = mailto.split(",")
        for (token in tokens) {
            val matcher = pattern.matcher(token)
            if (matcher.find()) {
                total += matcher.end() - 1
                break
            }
            if (token != tokens.last()) {
                total += token.length + 1
            } else {
                total += token.length
                break
            }
        }
        return total
    }

    fun getParam(uriParamName: String?): String? {
        val paramMap = params ?: return null
        val key = uriParamName ?: return null
        // Lookup is exact, so callers must pass the lowercase key that parseParams stored.
        paramMap[key]?.let { return it }

        val matches = linkedMapOf<String, String?>()
        for ((k, v) in paramMap) {
            if (k == uriParamName) matches[k] = v
        }
        return matches.values.firstNotNullOfOrNull { it }
    }

    companion object {
        private const val URI_PARAM_TO = "to"
    }
}
