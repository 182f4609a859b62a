/*
 * Resolves a content type for an attachment. The type is guessed from the file name through
 * URLConnection, and the given top-level type and subtype are used only when no guess is
 * available. All three public fields are assigned during construction.
 */
package app.announce2

import android.text.TextUtils
import java.net.URLConnection

/**
 * Holds an original MIME type and attempts to resolve a more specific type
 * by guessing from the file extension.
 */
class MimeType(
    private val originalTopLevelType: String,
    private val originalSubType: String,
    private val fileName: String
) {
    private val fullType: String

    lateinit var contentType: String
    lateinit var topLevelType: String
    lateinit var subType: String

    companion object {
        @JvmStatic
        fun guessContentType(fileName: String): String? {
            if (TextUtils.isEmpty(fileName)) {
                return null
            }
            var fileNameNotfragment: String? = fileName
            // The regex replace removes every '#', not just the part after it, so "a#b.png"
            // becomes "ab.png". A '#' at index 0 is left in place.
            if (fileName.indexOf('#') > 0) {
                fileNameNotfragment = Regex("#")
                    .replace(fileName, "")
            }
            // An unknown extension gives null, and so does an exception; both lead to the
            // fallback.
            return try {
                URLConnection.guessContentTypeFromName(fileNameNotfragment)
            } catch (e: Exception) {
                null
            }
        }
    }

    init {
        // This must be set before resolveTypes, because the fallback branch reads it.
        fullType = "$originalTopLevelType/$originalSubType"
        resolveTypes()
    }

    private fun resolveTypes() {
        val guessed = guessContentType(fileName)
        if (guessed != null) {
            contentType = guessed
            // For "image/png" this gives "image" and "png"; a guess without '/' puts the whole
            // string into both fields.
            topLevelType = guessed.split("/").first()
            subType = guessed.split("/").last()
        } else {
            contentType = fullType
            topLevelType = originalTopLevelType
            subType = originalSubType
        }
    }
}
