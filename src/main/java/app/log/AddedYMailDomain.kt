/*
 * Holds one boolean flag and renders it as a log bit, 1 or 0.
 */
package app.log

/**
 * Ymail.com等ドメインを追加しているか否か
 */
data class AddedYMailDomain(private val added: Boolean) {

    fun toBitString(): String = if (added) "1" else "0"
}
