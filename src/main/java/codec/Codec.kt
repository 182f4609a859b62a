package codec

import java.net.URLDecoder

/**
 * Decodes one item of a remote-notification list value. The items are percent-encoded (UTF-8),
 * so an item may itself hold a comma.
 */
object Codec {
    fun decode(raw: String): String = URLDecoder.decode(raw, "UTF-8")
}
