package app.log

import qt.n_2

/**
 * 個人フォルダ数
 */
data class UserFolderCount(private val count: Int) {

    /**
     * Counts above 491 yield "000". The exception is thrown and caught here only to reach that
     * fallback.
     */
    fun toFolderCountString(): String {
        return try {
            if (count > 491) {
                throw IllegalArgumentException("UserFolderCount is over max count.")
            }
            val countStr = count.toString()
            n_2.o0(countStr, 3, '0')
        }
        catch (e: IllegalArgumentException) {
            "000"
        }
    }

    companion object Defaults
}
