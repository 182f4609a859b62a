/*
 * Retrofit converter decoding the full response body with a caller-chosen charset.
 */
package app.response

import okhttp3.ResponseBody
import retrofit2.Converter
import java.nio.charset.Charset

class StringConverter(private val charset: Charset) : Converter<ResponseBody, String> {

    override fun convert(response: ResponseBody): String = String(response.bytes(), charset)
}
