/*
 * Top-level media types as fixed objects, plus Other for any free-text type; toString returns the
 * stored string.
 */
package mail.mime

sealed class MediaType(private val value: String) {
    object Text: MediaType("text")
    object Image: MediaType("image")
    object Audio: MediaType("audio")
    object Video: MediaType("video")
    object Application: MediaType("application")
    object Multipart: MediaType("multipart")
    object Message: MediaType("message")
    class Other(type: String): MediaType(type)

    /**
     * Both the runtime class and the string must match, so Other("text") never equals Text, while
     * two Other instances with the same string are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MediaType

        if (value != other.value) return false

        return true
    }

    /**
     * Hashing only the string keeps equal values hashing alike.
     */
    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return value
    }
}
