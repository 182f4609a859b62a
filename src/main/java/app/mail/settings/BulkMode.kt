/*
 * Maps the stored bulk-mail setting number and the server's response text onto one of three modes.
 */
package app.mail.settings

enum class BulkMode(val value: Int) {
    NONE(0),
    BULK_ONLY(1),
    ALL(2);

    companion object {
        @JvmStatic
        fun fromValue(settingValue: Int): BulkMode {
            // Any unknown number, such as 5 or -1, falls back to NONE.
            return values().find { it.value == settingValue } ?: NONE
        }

        /**
         * 迷惑メール設定のレスポンス値（"1" or "b"）を設定値へ変換する。
         *
         * @return 対応する設定値。それ以外の場合は[NONE]の値
         */
        fun parseBulkValue(responseValue: String?): Int {
            // The response "1" gives ALL's value 2, not BULK_ONLY's value 1; null or any other
            // text gives 0.
            return when (responseValue) {
                "1" -> ALL.value
                "b" -> BULK_ONLY.value
                else -> NONE.value
            }
        }
    }
}
