/*
 * Maps a status string to a one-digit code.
 */
package app.log

/**
 * スマートカテゴライズ判定
 */
data class SmartCategoryStatus(private val status: String?) {

    /**
     0:未確認、1:着信許可設定在り、2:着信拒否設定在り
     */
    fun toCode(): String {
        // Any value other than allow or deny, null included, gives 0.
        return when (status) {
            "allow" -> "1"
            "deny" -> "2"
            else -> "0"
        }
    }
}
