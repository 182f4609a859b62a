/*
 * Models a promotional text message the same way banners are modeled. None means no message;
 * otherwise a MessageBase kind carries an optional title, a body, an update time and a pattern id.
 * Each kind adds its own target: a URI string, a name, or a URL with allowed domain and URL
 * arrays.
 */
package promotion

sealed interface Message2 {
    /**
     * The private constructor restricts subclasses to the three nested message kinds.
     */
    abstract class MessageBase private constructor(
        val title: String?,
        val body: String,
        val updateTimeMs: Long,
        val patternId: String
    ) : Message2 {

        class UriMessage(
            title: String?,
            body: String,
            updateTimeMs: Long,
            patternId: String,
            val uri: String
        ) : MessageBase(title, body, updateTimeMs, patternId)

        class NamedMessage(
            title: String?,
            body: String,
            updateTimeMs: Long,
            patternId: String,
            val name: String
        ) : MessageBase(title, body, updateTimeMs, patternId)

        class AllowlistMessage(
            title: String?,
            body: String,
            updateTimeMs: Long,
            patternId: String,
            val url: String,
            val allowedDomains: Array<String>,
            val allowedUrls: Array<String>
        ) : MessageBase(title, body, updateTimeMs, patternId)
    }

    /**
     * Singleton for the case with no message.
     */
    object None : Message2
}
