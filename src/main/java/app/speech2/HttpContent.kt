package app.speech2

/**
 * Media types of the request bodies the speech service clients send.
 */
object HttpContent {
    enum class ContentType2(val value: String) {
        Json("application/json")
    }
}
