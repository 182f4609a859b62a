/*
 * Holds what HttpClient read back: the status code (-1 when unreadable), the message and body
 * (null when unreadable), and one value per header.
 */
package net.melvilia

data class HttpResponseData(
  val statusCode: Int,
  val message: String?,
  val headers: Map<String, String>,
  val body: String?,
) {
  override fun toString(): String {
    return "HttpResponseData(statusCode=$statusCode, message=$message, header=$headers, body=$body)"
  }
}
