/*
 * Abstracts posting a text or byte body to a URL and releasing the underlying connections.
 */
package app.http2

interface HttpSender {
    fun postText(contentType: String, url: String, body: String): String?
    fun postBytes(contentType: String, url: String, body: ByteArray): String?
    fun release()
}
