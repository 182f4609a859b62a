/*
 * The url getter returns one of two fixed login addresses, chosen by isStaging.
 */
package app.setup

internal data class LineYahooIdFederationAppLink(
    val isStaging: Boolean = false,
) {
    val url get() = if (isStaging) {
        "https://access.line-rc.me/oauth2/v2.1/login"
    } else {
        "https://access.line.me/oauth2/v2.1/login"
    }
}
