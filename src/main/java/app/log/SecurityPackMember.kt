/*
 * Holds one membership flag and renders it as a log bit, 1 or 0.
 */
package app.log

/**
 * セキュリティパック加入済みか否か
 */
data class SecurityPackMember(private val isMember: Boolean) {

    fun toBitString(): String = if (isMember) "1" else "0"
}
