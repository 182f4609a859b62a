package app.response

import app.http.Converter
import app.http.Response
import java.nio.charset.Charset

/**
 * Decodes all body bytes with the given charset; malformed input is replaced, not rejected.
 */
class StringConverter(private val charset: Charset) : Converter<String> {

    override fun convert(response: Response): String = String(response.bytes(), charset)
}
