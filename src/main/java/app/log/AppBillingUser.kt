/*
 * Holds one usage flag and renders it as a bit, 1 or 0.
 */
package app.log

/**
 * アプリ課金の利用者か否か
 */
data class AppBillingUser(private val isUser: Boolean) {

    fun toBitString(): String = if (isUser) "1" else "0"
}
