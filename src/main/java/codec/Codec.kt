package codec

import java.net.URLDecoder

/**
 * Decoding of the items of a comma-separated payload value: each item is percent-encoded, so an
 * item may itself hold a comma.
 */
object Codec {
    fun decode(raw: String): String = URLDecoder.decode(raw, Charsets.UTF_8.name())
}
