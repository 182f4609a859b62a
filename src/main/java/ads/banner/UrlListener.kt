package ads.banner

/**
 * Delivers one resulting URL, which may be null.
 */
interface UrlListener {
    fun onResult(url: String?)
}
