package app.text

import android.util.Base64

/**
 * The modified UTF-7 that IMAP uses for mailbox names (RFC 3501, 5.1.3): printable US-ASCII stands
 * as itself, "&" becomes "&-", and every run of other characters becomes "&", its UTF-16BE bytes in
 * Base64 with "," for "/" and no padding, then "-".
 */
object ModifiedUtf7 {
    fun encode(text: String): String {
        val encoded = StringBuilder()
        var index = 0
        while (index < text.length) {
            val char = text[index]
            if (char in '\u0020'..'\u007e') {
                encoded.append(if (char == '&') "&-" else char.toString())
                index++
            } else {
                var end = index
                while (end < text.length && text[end] !in '\u0020'..'\u007e') end++
                val bytes = text.substring(index, end).toByteArray(Charsets.UTF_16BE)
                val base64 = Base64.encodeToString(bytes, Base64.NO_WRAP or Base64.NO_PADDING).replace('/', ',')
                encoded.append('&').append(base64).append('-')
                index = end
            }
        }
        return encoded.toString()
    }

    /**
     * The reverse of [encode]: "&-" gives "&" and "&...-" gives the UTF-16BE characters its Base64
     * holds; any other text stands as itself.
     */
    fun decode(text: String): String {
        val decoded = StringBuilder()
        var index = 0
        while (index < text.length) {
            val start = text.indexOf('&', index)
            val end = if (start == -1) -1 else text.indexOf('-', start + 1)
            if (start == -1 || end == -1) {
                decoded.append(text, index, text.length)
                break
            }
            decoded.append(text, index, start)
            if (end == start + 1) {
                decoded.append('&')
            } else {
                val bytes = Base64.decode(text.substring(start + 1, end).replace(',', '/'), Base64.NO_WRAP or Base64.NO_PADDING)
                decoded.append(String(bytes, Charsets.UTF_16BE))
            }
            index = end + 1
        }
        return decoded.toString()
    }
}

/**
 * A mailbox name as the server sends it, in modified UTF-7, made readable.
 */
fun String.decodeFolderName(): String = ModifiedUtf7.decode(this)
