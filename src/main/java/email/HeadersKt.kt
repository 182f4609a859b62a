/*
 * Concatenates header lines into a US-ASCII byte stream sized by its encoded length.
 */
package email

import http.body.SizedStream
import java.io.ByteArrayInputStream

fun List<Header>.toBody(): SizedStream = this.joinToString("").let { string ->
    SizedStream(string.toByteArray(Charsets.US_ASCII).size.toLong(), ByteArrayInputStream(string.toByteArray(Charsets.US_ASCII)))
}
