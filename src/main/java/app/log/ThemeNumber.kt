package app.log

/**
 * テーマ番号（3桁の数字文字列）
 */
data class ThemeNumber(val value: String) {

    /**
     * Three digits: "54" gives "054"; an empty, non-numeric or longer value gives "000".
     */
    fun toCode(): String =
        if (value.isNotEmpty() && value.length <= 3 && value.all { it.isDigit() }) value.padStart(3, '0')
        else "000"
}
