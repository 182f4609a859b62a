/*
 * Holds one enabled flag and renders it as a bit, 1 or 0.
 */
package app.log

/**
 * データディスカバリー機能が有効か否か
 */
data class DataDiscoveryStatus(private val enabled: Boolean) {

    fun toBitString(): String = if (enabled) "1" else "0"
}
