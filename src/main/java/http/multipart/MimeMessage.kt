/*
 * Renders a message as its top-level headers followed directly by the root entity's headers and
 * body, with their summed size.
 */
package http.multipart

import email.Header
import email.toBody
import http.body.SizedStream
import http.body.concatSized

class MimeMessage(private val headerFields: List<Header>, private val body: MimeEntity) {
  fun build(): SizedStream {
    return listOf(headerFields.toBody(), body.toBody()).concatSized()
  }
}
