package ads.banner

/**
 * Visible only inside the module; delivers one resulting URL.
 */
internal interface UrlListener {
    fun onResult(url: String)
}
