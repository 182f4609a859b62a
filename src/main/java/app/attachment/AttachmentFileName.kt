/*
 * Wraps an attachment file name and converts it to and from the MIME encoded-word form with the
 * UTF-8 charset and Base64. parse reads only that whole-string form, and encode writes it with an
 * uppercase B.
 */
package app.attachment

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

@OptIn(ExperimentalEncodingApi::class)
class AttachmentFileName(private val fileName: String) {
    companion object {
        /**
         * エンコードされた fileName をデコードする。
         */
        @JvmStatic
        fun parse(encodedText: String): AttachmentFileName? {
            // The pattern accepts b or B and must match the whole text, so any other input, such
            // as Q encoding, returns null.
            val matchGroup =
                Regex("""^=\?UTF-8\?[bB]\?([^?]+)\?=$""").find(encodedText)?.groups ?: return null
            return AttachmentFileName(
                String(
                    Base64.decode(
                        matchGroup[1]?.value ?: return null
                    )
                )
            )
        }
    }

    fun encode(): String {
        return "=?UTF-8?B?" + Base64.encode(fileName.toByteArray()) + "?="
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other is AttachmentFileName -> {
            if (fileName != other.fileName) false
            else true
        }
        else -> false
    }

    override fun hashCode(): Int {
        return fileName.hashCode()
    }

    override fun toString(): String {
        return "AttachmentFileName(fileName=$fileName)"
    }
}
