/*
 * Holds one setting flag and renders it as a bit, 1 or 0.
 */
package app.log

/**
 * ユーザーの名前（別名）を設定しているか否か
 */
data class MyNameAddress(private val user: Boolean) {

    fun toBitString(): String = if (user) "1" else "0"
}
