/*
 * Picks the single character shown in a text sender icon: the first meaningful character of the
 * trimmed name after company-type markers are removed, else the first non-blank character of the
 * mail address, else "?". The result is uppercased.
 */
package app.sendericon

/**
 * Matches company-type markers in both half-width and full-width bracket forms.
 */
private val COMPANY_PATTERN = Regex("""(\(株\)|株式会社|（株）|有限会社|\(有\)|（有）)""").toPattern()

internal fun initialOf(name: String?, mailAddress: String?): String {
    // 先頭の1文字(大文字変換あり)をセンダーアイコンで使用する。
    return name?.trim()?.let { s ->
        // 会社名は除去
        // Note: （有限）などの表記がある場合はまれに「有」が邪魔になる
        val removedCompanyName = COMPANY_PATTERN.matcher(s).replaceAll("")

        // NOTE: 先頭の空白や記号をスキップしつつ取り出す
        // ex. " 「あさ"  =>  "あ"
        removedCompanyName.firstOrNull {
            // Skips whitespace and every character in the literal. If the name is empty or made
            // only of such characters, the lookup moves on to the mail address.
            !it.isWhitespace() &&
                !"\u300c\u300d\u300e\u300f\uff08\uff09\uff5f\u3019\u3014\u3015\u3018\u3019\uff3b\uff3d\u3010\u3011\u3016\u3017\u3008\u3009\u300a\u300b\uff5b\uff5d\uff1c\uff1e()[]\u2039\u203a\u00ab\u00bb{}\uff01\uff0e\uff06\uff05\uff03\uff04\u201d\u2018\uff40\uff3c\uff0f\u30fb\uff0a\u301c\uff5c\uff1f\uff3f\uff0b\u25a0\u25a1\u25c6\u25c7\u25bc\u25bd\u25b2\u25b3\u25b6\u25b7\u25c0\u25c1\u2605\u2606\u25cf\u25cb\u25ef\u25ce\u30fc\uff1d\u2212\uff1a\uff1b!.&%#\$\"'`\\/\uff65*~|?_+-:;".contains(it)
        }
    }?.uppercaseChar()?.toString()
        ?: // 送信者名が得られなかった場合、メールアドレスから取得する。送信者名を空欄にするケースを想定する。
        mailAddress?.let {
            // 先頭の空白はスキップする。
            mailAddress.firstOrNull { c -> !c.isWhitespace() }
        }?.uppercaseChar()?.toString() ?: // どちらからも取得できない場合は「?」を返す。
        "?"
}
