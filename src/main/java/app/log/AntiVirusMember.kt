/*
 * Holds one membership flag and renders it as a bit, 1 or 0.
 */
package app.log

/**
 * ウィルス対策オプション加入済みか否か
 */
data class AntiVirusMember(private val isMember: Boolean) {

    fun toBitString(): String = if (isMember) "1" else "0"
}
