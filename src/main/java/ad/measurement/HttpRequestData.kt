/*
 * URL, optional headers and body that HttpClient sends as a single POST.
 */
package ad.measurement

data class HttpRequestData(val url: String, val header: MutableMap<String, String>?, val body: String) {
    override fun toString(): String {
        return "HttpRequestData(url=$url, header=$header, body=$body)"
    }
}
