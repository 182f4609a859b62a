/*
 * Wraps search text, and toLikePattern turns a_b% into %a$_b$%% and a$ into %a$$%.
 */
package app.mail.model

data class SearchText(val value: String) {
    // LIKE 検索用に "_" と "%" を "$" でエスケープする
    fun toLikePattern(): String {
        val sanitized = value.replace("\$", "\$\$").replace(Regex("_"), "\\$\\_")
        return "%${sanitized.replace(Regex("%"), "\\$%")}%"
    }
}
