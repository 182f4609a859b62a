/*
 * Pairs a URL with optional image bytes and overrides the generated equality, so two instances
 * whose separate arrays hold the same bytes count as equal.
 */
package app.mail.dto

data class IconImageDto(
    val url: String,
    val imageData: ByteArray? = null
) {
    // Image bytes are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IconImageDto

        if (url != other.url) return false
        // Two null arrays match, but a null and a non-null array never do.
        if (imageData != null) {
            if (other.imageData == null) return false
            if (!imageData.contentEquals(other.imageData)) return false
        } else if (other.imageData != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        // The content hash keeps hashCode consistent with equals; absent bytes add 0.
        result = 31 * result + (imageData?.contentHashCode() ?: 0)
        return result
    }
}
