/*
 * Retrofit converter returning the full response body as raw bytes.
 */
package app.response

import okhttp3.ResponseBody
import retrofit2.Converter

class ByteArrayConverter : Converter<ResponseBody, ByteArray> {

    override fun convert(response: ResponseBody): ByteArray = response.bytes()
}
