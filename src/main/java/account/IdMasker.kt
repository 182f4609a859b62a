/*
 * Masks an ID: it keeps at most the first three characters, lowercased, and replaces the rest with
 * a fixed run of asterisks.
 */
package account

import java.util.Locale

object IdMasker {
    // YIDのマスキング処理
    @JvmStatic
    fun mask(yid: String): String {
        return when {
            // 3文字以上の場合は先頭3文字を表示 例 abc********
            yid.length >= 3 -> {
                val target = yid.substring(0, 3).lowercase(Locale.ROOT)
                "$target********"
            }
            // 1-2文字の場合は足りない分を_で埋めて11文字表示 例 ab_********
            yid.isNotEmpty() -> {
                // Example: "Ab" is padded to "Ab_", then lowercased to "ab_", giving
                // "ab_********".
                val target = yid.padEnd(3, '_').lowercase(Locale.ROOT)
                "$target********"
            }
            // 情報がなければ空とする
            else -> "***********"
        }
    }
}
