/*
 * Validates a category on construction and maps it to a digit.
 */
package app.log

/**
 * テーマカテゴリ
 */
data class ThemeCategory(val value: String?) {

    init {
        // Only null, original and character are accepted; any other string makes the constructor
        // throw IllegalArgumentException.
        if (value == null || value == "original" || value == "character") {
            //Do nothing
        }
        else {
            throw IllegalArgumentException("Theme's category is illegal value.")
        }
    }

    /**
     * テーマカテゴリ 0:未設定、1:公式、2:キャラクター
     */
    fun toCode(): String = when (value) {
        "original" -> "1"
        "character" -> "2"
        else -> "0"
    }
}
