/*
 * Holds one fixed support article address as a shared constant.
 */
package app.setup

internal object PccMailSupportUrl {
    val url = "https://support.yahoo-net.jp/PccMail/s/article/H000007365"
}
