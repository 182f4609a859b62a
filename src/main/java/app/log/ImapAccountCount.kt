/*
 * Renders an account count as one log field.
 */
package app.log

/**
 * 登録しているIMAPアカウントの数
 */
data class ImapAccountCount(private val value: Int) {

    fun toCountString(): String {
        return try {
            // The throw is caught in this same method, so a count of 7 yields 0 rather than
            // escaping.
            if (value > 6) {
                throw IllegalArgumentException("Over Imap account value.")
            }
            value.toString()
        }
        catch (e: IllegalArgumentException) {
            "0"
        }
    }

    companion object Defaults
}
