/*
 * Carries the URL and optional headers that HttpClient.execute sends as a GET.
 */
package net.melvilia

data class HttpRequestData(val url: String, val headers: Map<String, String>?) {
  override fun toString(): String = "HttpRequestData(url=$url, header=$headers)"
}
