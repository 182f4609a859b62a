/*
 * Fields of one A-Cookie reply, all nullable; the handler supplies fallbacks.
 */
package app.acookie

data class ACookieResponse(
    val responseCode: Int?,
    val message: String?,
    val status: Int?,
    val expire: Long?,
    val name: String?,
    val value: String?,
    val webview: List<String>?,
    val preId: String?,
)
