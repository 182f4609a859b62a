/*
 * Renders a folder count zero-padded to three characters for the log.
 */
package app.log

/**
 * 個人フォルダ数
 */
data class UserFolderCount(private val count: Int) {

    fun toFolderCountString(): String {
        return try {
            // Counts above 491 throw and are caught here, yielding 000; within range, e.g. 42
            // gives 042.
            if (count > 491) {
                throw IllegalArgumentException("UserFolderCount is over max count.")
            }
            val countStr = count.toString()
            countStr.padStart(3, '0')
        }
        catch (e: IllegalArgumentException) {
            "000"
        }
    }

    companion object Defaults
}
