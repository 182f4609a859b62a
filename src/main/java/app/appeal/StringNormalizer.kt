/*
 * Text helpers for comparing folder names. Three converters each scan the input once into a
 * StringBuilder, shift one character range by a fixed offset, and return "" for null or empty
 * input. isSymbol combines an ASCII range test with a full-width/CJK range test; both accept an
 * optional exclusion array, but the public entry passes null, so nothing is excluded.
 */
package app.appeal

// 文字列正規化のロジックです。

/**
 * [String]に含まれる英字小文字を英字大文字に変換します。
 *
 * @param sequence 処理対象文字列。
 *
 * @return アルファベットを大文字に変換した文字列。
 */
fun toUpperAscii(sequence: CharSequence?): String {
    // Only the ASCII letters a to z change; other letters pass through unchanged.
    return upperAsciiLetters(sequence)
}

/**
 * [String]に含まれる全角数字をアスキー数字に変換します。
 *
 * @param sequence 処理対象文字列。
 *
 * @return 全角数字をアスキー数字に変換した文字列。
 */
fun toAsciiDigits(sequence: CharSequence?): String {
    // Only the ten full-width digits change; every other character passes through unchanged.
    return fullWidthDigitsToAscii(sequence)
}

/**
 * [String]に含まれるカタカナをひらがなに変換します。
 *
 * @param sequence 処理対象文字列。
 *
 * @return カタカナをひらがなに変換した文字列。
 */
fun toHiragana(sequence: CharSequence?): String {
    // Only the U+30A1 to U+30F6 range changes, so the long-vowel mark ー and half-width katakana
    // stay as they are.
    return hiraganaFromKatakana(sequence)
}

/**
 * 指定された文字がアスキー記号または全角記号かどうかを調べます。
 *
 * @param c 判定対象の文字。
 *
 * @return 記号ならtrue。違うならfalse。
 */
fun isSymbol(c: Char): Boolean {
    // Used by compareCharWeights to put symbols ahead of other characters.
    return isSymbolNoExclusions(c)
}

/**
 * 対象文字列のASCII文字列部分を大文字比較用の文字列に変換した文字列を返します。引数nullあるいは空文字列の場合は、空文字列を返します。
 *
 * @param text 大文字に変換したい文字列。
 *
 * @return 変換した文字列。
 */
private fun upperAsciiLetters(text: CharSequence?): String {
    if (text == null || text.isEmpty()) {
        return ""
    }

    // 文字数を取得します。
    val count = text.length
    // 出力用の文字列バッファ
    val characters = StringBuilder(count)
    // 出力用の文字を作ります。
    var c1: Char

    // テキストの文字数分ループし、該当する文字を変換していきます。
    for (i in 0 until count) {
        c1 = text[i]
        if ('a'.code <= c1.code && c1.code <= 'z'.code) {
            // The offset is 'a' - 'A' = 32. For example, 'q' (113) becomes 'Q' (81).
            c1 = (c1.code - ('a'.code - 'A'.code)).toChar()
        }
        characters.append(c1)
    }

    // 作った文字配列をString化して返します。
    return characters.toString()
}

/**
 * 対象文字列に含まれる全角数字を半角数字に変換した文字列を返します。引数nullあるいは空文字列の場合は、空文字列を返します。
 *
 * @param text 半角数字に変換したい文字列。
 *
 * @return 変換した文字列。
 */
private fun fullWidthDigitsToAscii(text: CharSequence?): String {
    if (text == null || text.isEmpty()) {
        return ""
    }

    // 文字数を取得します。
    val count = text.length
    // 出力用の文字列バッファ
    val characters = StringBuilder(count)
    // 出力用の文字を作ります。
    var c1: Char

    // テキストの文字数分ループし、該当する文字を変換していきます。
    for (i in 0 until count) {
        c1 = text[i]
        // 全角の「０」～「９」
        if (0xFF10 <= c1.code && c1.code <= 0xFF19) {
            // U+FF10 - 0xFEE0 = U+0030, so '０' becomes '0', and the same shift applies through '９'
            // to '9'.
            c1 = (c1.code - 0xFEE0).toChar()
        }
        characters.append(c1)
    }

    // 作った文字配列をString化して返します。
    return characters.toString()
}

/**
 * 対象文字列に含まれるカタカナ文字をひらがな文字に変換した文字列を返します。引数nullあるいは空文字列の場合は、空文字列を返します。
 *
 * @param text ひらがなに変換したい文字列。
 *
 * @return 変換した文字列。
 */
private fun hiraganaFromKatakana(text: CharSequence?): String {
    if (text == null || text.isEmpty()) {
        return ""
    }

    // 文字数を取得します。
    val count = text.length
    // 出力用の文字列バッファ
    val characters = StringBuilder(count)
    // 出力用の文字を作ります。
    var c1: Char

    // テキストの文字数分ループし、該当する文字を変換していきます。
    for (i in 0 until count) {
        c1 = text[i]
        // 「ァ」～「ヶ」
        if (0x30A1 <= c1.code && c1.code <= 0x30F6) {
            // Katakana sit 0x60 above hiragana. For example, 'ア' U+30A2 becomes 'あ' U+3042.
            c1 = (c1.code - 0x60).toChar()
        }
        characters.append(c1)
    }

    // 作った文字配列をString化して返します。
    return characters.toString()
}

/**
 * A null array excludes nothing. Otherwise the array is scanned linearly for an exact match.
 */
private fun isExcluded(c: Char, exclusionChars: CharArray?): Boolean {
    if (exclusionChars == null) {
        return false
    }

    for (exclusionChar in exclusionChars) {
        if (c == exclusionChar) {
            return true
        }
    }
    return false
}

private fun isSymbolNoExclusions(c: Char): Boolean {
    // With no exclusions, space ' ' counts as an ASCII symbol and sorts before letters and digits.
    return isSymbolExcluding(c, null)
}

private fun isSymbolExcluding(c: Char, exclusionChars: CharArray?): Boolean {
    // A character is a symbol if either test accepts it.
    return isAsciiSymbol(c, exclusionChars) || isFullWidthSymbol(c, exclusionChars)
}

private fun isFullWidthSymbol(c: Char, exclusionChars: CharArray?): Boolean {
    // Exclusions win over every range below.
    if (isExcluded(c, exclusionChars)) {
        return false
    }

    // 「~」より後でひらがなの手前まで
    return (('~' < c && c < '\u3041')
            // 「・」からCJK統合漢字拡張Aの手前まで
            || ('\u30fb' <= c && c < '\u3400')
            // 全角の「！」～「／」
            || ('\uff01' <= c && c <= '\uff0f')
            // 全角の「：」～「＠」
            || ('\uff1a' <= c && c <= '\uff20')
            // 全角の「［」～「｀」
            || ('\uff3b' <= c && c <= '\uff40')
            // 全角の「｛」から半角の「･」まで
            || ('\uff5b' <= c && c <= '\uff65'))
}

/**
 * 引数がアスキー記号かどうかを調べます。
 *
 * @param c              判定対象の文字C。
 * @param exclusionChars 除外したい文字の配列。
 *
 * @return 記号ならtrue。違うならfalse。
 */
private fun isAsciiSymbol(c: Char, exclusionChars: CharArray?): Boolean {
    // 除外文字でなければ、アスキー記号（「 」～「/」、「:」～「@」、「[」～「`」、「{」～「~」）か判定します。
    return !isExcluded(c, exclusionChars)
            && (' ' <= c && c <= '/'
                    || ':' <= c && c <= '@'
                    || '[' <= c && c <= '`'
                    || '{' <= c && c <= '~')

}
