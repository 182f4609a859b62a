/*
 * Normalizes icon URLs to the 32 size, and returns URLs whose last segment isn't iconN.png
 * unchanged.
 */
package mail.thumbnail

/**
 * アイコンURL解決ロジック。
 */
object IconUrlResolver {
    /**
     * URL末尾のファイル名が iconNNNN.png 形式であれば icon32.png に置き換える。
     */
    fun normalizeIconUrl(url: String): String {
        val filename = url.split("/").lastOrNull() ?: return url
        val matcher = "icon[0-9]{1,4}\\.png".toPattern().matcher(filename)
        return if (matcher.matches()) {
            val match = matcher.group()
            // Example: icon128.png becomes icon32.png, which then replaces that filename at the
            // end of the URL.
            val normalizedFileName = "[0-9]+".toRegex().replace(match, "32")
            (match + "$").toRegex().replace(url, normalizedFileName)
        } else {
            url
        }
    }
}
