/*
 * Holds a singleton array of two fixed URL strings.
 */
package app.config

object UrlConfig {
    val urls = arrayOf(
        "https://mail.example/info/guidelines/about#optio",
        "https://mail.example/info/options/calendar/"
    )
}
