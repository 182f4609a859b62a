/*
 * Models MIME subtypes grouped by their top-level type. Each group has named objects for common
 * subtypes and a custom class that takes any string, and CustomSubtype stands outside every group.
 * Every variant stores one string, which toString returns unchanged, so each value maps directly
 * to the subtype text.
 */
package mail.mime

sealed class Subtype(private val value: String) {
    // Text
    sealed class TextSubtype(value: String): Subtype(value) {
        object Plain: TextSubtype("plain")
        object Html: TextSubtype("html")
        object Csv: TextSubtype("csv")
        class TextCustom(type: String): TextSubtype(type)
    }

    // Image
    sealed class ImageSubtype(value: String): Subtype(value) {
        object Png: ImageSubtype("png")
        object Jpeg: ImageSubtype("jpeg")
        object Gif: ImageSubtype("gif")
        class ImageCustom(type: String): ImageSubtype(type)
    }

    // Audio
    sealed class AudioSubtype(value: String): Subtype(value) {
        object Aac: AudioSubtype("aac")
        object Mp3: AudioSubtype("mp3")
        class AudioCustom(type: String): AudioSubtype(type)
    }

    // Video
    sealed class VideoSubtype(value: String): Subtype(value) {
        object Mp4: VideoSubtype("mp4")
        class VideoCustom(type: String): VideoSubtype(type)
    }

    // Application
    sealed class ApplicationSubtype(value: String): Subtype(value) {
        object OctetStream: ApplicationSubtype("octet-stream")
        class ApplicationCustom(type: String): ApplicationSubtype(type)
    }

    // Multipart
    sealed class MultipartSubtype(value: String): Subtype(value) {
        object Mixed: MultipartSubtype("mixed")
        object Alternative: MultipartSubtype("alternative")
        object Digest: MultipartSubtype("digest")
        object Parallel: MultipartSubtype("parallel")
        class MultipartCustom(type: String): MultipartSubtype(type)
    }

    // Message
    sealed class MessageSubtype(value: String): Subtype(value) {
        object Rfc822: MessageSubtype("rfc822")
        object Partial: MessageSubtype("partial")
        class MessageCustom(type: String): MessageSubtype(type)
    }

    /**
     * Not a subclass of any group, so a when over the group classes does not match it.
     */
    class CustomSubtype(type: String): Subtype(type)

    /**
     * The runtime class is checked before the string, so TextCustom("plain") is not equal to
     * Plain, and TextCustom("x") differs from ImageCustom("x") and CustomSubtype("x").
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Subtype

        if (value != other.value) return false

        return true
    }

    /**
     * The hash uses the string alone, so Plain and TextCustom("plain") share a hash yet stay
     * unequal.
     */
    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return value
    }
}
