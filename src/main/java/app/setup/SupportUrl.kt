/*
 * Holds one fixed support site address as a shared constant.
 */
package app.setup

internal object SupportUrl {
    val url = "https://support.yahoo-net.jp/SaaMail/s/"
}
