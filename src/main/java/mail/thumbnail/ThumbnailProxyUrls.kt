/*
 * Maps web thumbnail URLs and mailbox-relative thumbnail paths to thumbnail-proxy URLs for the
 * app, and passes any other URL through unchanged.
 */
package mail.thumbnail

import java.net.URI

/**
 * サムネイルプロキシURL変換ロジック。
 */
object ThumbnailProxyUrls {
    private val webThumbnailPattern = "^https://api-mail(?:-miniy)?\\.example/thumbnail/.*$".toRegex()

    /**
     * Web側のサムネイルURLをアプリ用プロキシURLへ変換する。
     * 対象外のURLはそのまま返す。
     */
    fun convertToAppThumbnailUrl(thumbProxyUrlForWeb: String): String {
        if (!webThumbnailPattern.matches(thumbProxyUrlForWeb)) return thumbProxyUrlForWeb

        val webUri = URI.create(thumbProxyUrlForWeb)
        val path = webUri.path.substringAfter("/thumbnail")
        var queries = webUri.query.orEmpty()
            .split("&")
            .filter { '=' in it }
            .associate {
                // limit 2 keeps any later '=' in the value, so a=b=c gives key a and value b=c.
                val splits = it.split("=", limit = 2)
                splits[0] to splits[1]
            }
            .toMutableMap()
        queries["ymappid"] = "YOUR_APP_ID"
        queries.remove("appId")
        queries["mid"]?.let {
            // Escapes + and / in mid so they stay literal in the new query.
            queries["mid"] = it.replace("+", "%2B").replace("/", "%2F")
        }
        // Sorting fixes the parameter order regardless of the input order.
        queries = queries.toSortedMap()

        val newQuery = queries.map { "${it.key}=${it.value}" }.joinToString("&")
        return "https://thumbnail-proxy.example$path?$newQuery"
    }

    /**
     * サイズとアプリIDを付与してプロキシのサムネイルURLを生成する。
     */
    fun toAppcscdThumbnailUrl(thumbnailUrl: String): String {
        // Size parameters are joined with &, so the mailbox path is assumed to already hold a
        // query.
        return if (isMailboxThumbnail(thumbnailUrl)) {
            "https://thumbnail-proxy.example/$thumbnailUrl&w=160&h=120&ymappid=YOUR_APP_ID"
        } else {
            thumbnailUrl
        }
    }

    fun isMailboxThumbnail(thumbnailUrl: String): Boolean =
        thumbnailUrl.startsWith("ws/v3/mailboxes/")
}
