package app.response

import app.http.Converter
import app.http.Response

/**
 * Returns the body bytes as they are, with no decoding.
 */
class ByteArrayConverter : Converter<ByteArray> {

    override fun convert(response: Response): ByteArray = response.bytes()
}
