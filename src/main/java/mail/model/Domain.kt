/*
 * Models a possibly null domain name and lists it together with its parent domains for suffix
 * matching.
 */
package mail.model

data class Domain(val value: String?) {
    private val publicSuffixes = arrayOf(
        "co.jp",
        "or.jp",
        "ne.jp",
        "gr.jp",
        "ac.jp",
        "ed.jp",
        "go.jp"
    )

    // 自身と、先頭のラベルを1つずつ落とした上位ドメイン(2ラベル以上のもの)の一覧
    fun candidateSuffixes(): List<String> {
        if (value == null) return listOf()
        var suffix: String = value
        val acc = mutableListOf(suffix)
        while (true) {
            // For example, "mail.example.co.jp" gives itself, "example.co.jp" and "co.jp". "jp" is
            // never added because fewer than two labels remain.
            val labels = suffix.split(".").drop(1)
            if (labels.size < 2) return acc.toList()
            suffix = labels.joinToString(".")
            acc.add(suffix)
        }
    }

    // 空文字と publicSuffixes を除き、先頭に "." を付ける
    fun dottedSuffixes(): List<String> = candidateSuffixes().filter {
        // In that example, the result is ".mail.example.co.jp" and ".example.co.jp".
        it.isNotEmpty() && it !in publicSuffixes
    }.map { ".$it" }
}
