package audio

/**
 * Codec of the audio sent for recognition; extension is the name the config API expects.
 */
enum class AudioCodec(val extension: String) {
    FLAC("flac"),
    SPEEX("speex")
}
