/*
 * Character helpers for Japanese text. They fold half-width kana and full-width katakana into
 * hiragana, upper-case ASCII letters, and turn full-width digits into ASCII. They also place a
 * string in a kana row by its first character and classify characters as kana or symbols.
 * toHiragana runs toFullWidthKana first and then shifts the remaining katakana. The symbol checks
 * share an optional skip list of exempt characters.
 */
package app.mail.util;

import android.content.Context;
import android.text.TextUtils;

import app.appeal.FolderType;
import app.account6.FolderModel;

public final class KanaUtils {

    /**
     * Five ASCII symbols, held as a char array in the form the symbol checks accept as their skip
     * list.
     */
    public static final char[] SPECIAL_CHARS = {'/', ':', '<', '=', '>',};

    /**
     * Pairs of half-width kana and hiragana. The two-character voiced and semi-voiced sequences
     * come first because toFullWidthKana takes the first entry that matches, so ｶﾞ becomes が
     * rather than か plus a stray mark.
     */
    private static final String[][] KANA_MAP = {
            {"ｶﾞ", "が"},
            {"ｷﾞ", "ぎ"},
            {"ｸﾞ", "ぐ"},
            {"ｹﾞ", "げ"},
            {"ｺﾞ", "ご"},
            {"ｻﾞ", "ざ"},
            {"ｼﾞ", "じ"},
            {"ｽﾞ", "ず"},
            {"ｾﾞ", "ぜ"},
            {"ｿﾞ", "ぞ"},
            {"ﾀﾞ", "だ"},
            {"ﾁﾞ", "ぢ"},
            {"ﾂﾞ", "づ"},
            {"ﾃﾞ", "で"},
            {"ﾄﾞ", "ど"},
            {"ﾊﾞ", "ば"},
            {"ﾋﾞ", "び"},
            {"ﾌﾞ", "ぶ"},
            {"ﾍﾞ", "べ"},
            {"ﾎﾞ", "ぼ"},
            {"ﾊﾟ", "ぱ"},
            {"ﾋﾟ", "ぴ"},
            {"ﾌﾟ", "ぷ"},
            {"ﾍﾟ", "ぺ"},
            {"ﾎﾟ", "ぽ"},
            {"ｱ", "あ"},
            {"ｲ", "い"},
            {"ｳ", "う"},
            {"ｴ", "え"},
            {"ｵ", "お"},
            {"ｶ", "か"},
            {"ｷ", "き"},
            {"ｸ", "く"},
            {"ｹ", "け"},
            {"ｺ", "こ"},
            {"ｻ", "さ"},
            {"ｼ", "し"},
            {"ｽ", "す"},
            {"ｾ", "せ"},
            {"ｿ", "そ"},
            {"ﾀ", "た"},
            {"ﾁ", "ち"},
            {"ﾂ", "つ"},
            {"ﾃ", "て"},
            {"ﾄ", "と"},
            {"ﾅ", "な"},
            {"ﾆ", "に"},
            {"ﾇ", "ぬ"},
            {"ﾈ", "ね"},
            {"ﾉ", "の"},
            {"ﾊ", "は"},
            {"ﾋ", "ひ"},
            {"ﾌ", "ふ"},
            {"ﾍ", "へ"},
            {"ﾎ", "ほ"},
            {"ﾏ", "ま"},
            {"ﾐ", "み"},
            {"ﾑ", "む"},
            {"ﾒ", "め"},
            {"ﾓ", "も"},
            {"ﾔ", "や"},
            {"ﾕ", "ゆ"},
            {"ﾖ", "よ"},
            {"ﾗ", "ら"},
            {"ﾘ", "り"},
            {"ﾙ", "る"},
            {"ﾚ", "れ"},
            {"ﾛ", "ろ"},
            {"ﾜ", "わ"},
            {"ｦ", "を"},
            {"ﾝ", "ん"},
            {"ｧ", "ぁ"},
            {"ｨ", "ぃ"},
            {"ｩ", "ぅ"},
            {"ｪ", "ぇ"},
            {"ｫ", "ぉ"},
            {"ｬ", "ゃ"},
            {"ｭ", "ゅ"},
            {"ｮ", "ょ"},
            {"ｯ", "っ"}
    };

    /**
     * 引数の全ての半角カナを全角ひらがなに変換する
     *
     * @param text 変換文字列
     * @return 変換後の文字列
     */
    public static String toFullWidthKana(String text) {
        // A null text throws NullPointerException here; toHiragana is the null-tolerant entry
        // point.
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);

            // Only ｦ (U+FF66) through ﾝ (U+FF9D) start a lookup; a lone voiced mark and every
            // other character are copied unchanged.
            if ((0xFF66 <= ch) && (ch <= 0xFF9d)) {
                boolean match = false;

                for (int j = 0; j < KANA_MAP.length; j++) {
                    if (text.substring(i).startsWith(KANA_MAP[j][0])) {
                        sb.append(KANA_MAP[j][1]);
                        // Skips the second character of a two-character match. For ｶﾞｷ, the first
                        // pass appends が and sets i to 1, the loop step moves it to 2, and ｷ
                        // becomes き, giving がき.
                        i += KANA_MAP[j][0].length() - 1;
                        match = true;
                        break;
                    }
                }

                if (!match) {
                    sb.append(ch);
                }

            } else {
                sb.append(ch);
            }
        }

        return sb.toString();
    }

    /**
     * 半角カナ・全角カナを全角ひらがなに変換する
     *
     * @param text 変換する文字列
     * @return 変換後の文字列
     */
    public static String toHiragana(String text) {
        // Null and empty input are returned unchanged, which also keeps null away from
        // toFullWidthKana.
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        StringBuilder sb = new StringBuilder(toFullWidthKana(text));

        for (int i = 0; i < sb.length(); i++) {
            int ch = sb.charAt(i);
            // 12449 to 12531 is ァ (U+30A1) to ン (U+30F3). Subtracting 0x60 lands on the matching
            // hiragana, e.g. カ U+30AB becomes か U+304B. ヴ and the prolonged sound mark lie outside
            // this span and stay as they are.
            if ((12449 <= ch) && (ch <= 12531)) {
                ch -= 0x60;
                sb.setCharAt(i, (char) ch);
            }
        }

        return sb.toString();
    }

    /**
     * 英字を大文字に変換する
     *
     * @param s 変換する文字列
     * @return 変換後の文字列
     */
    public static String toUpperAscii(final CharSequence s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        int length = s.length();
        StringBuilder sb = new StringBuilder(length);
        for (int index = 0; index < length; index++) {
            int ch = s.charAt(index);
            if ('a' <= ch && ch <= 'z') {
                // 'a' is 0x61 and 'A' is 0x41, so subtracting 0x20 upper-cases; full-width letters
                // are not changed.
                ch -= 0x20;
                sb.append((char) ch);
            } else {
                sb.append((char) ch);
            }
        }
        return sb.toString();
    }

    /**
     * 0～9までの全角数字を半角数字に変換する
     *
     * @param s 変換する文字列
     * @return 変換後の文字列
     */
    public static String toHalfWidthDigits(final CharSequence s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        int length = s.length();
        StringBuilder sb = new StringBuilder(length);
        for (int index = 0; index < length; index++) {
            int ch = s.charAt(index);
            if ('０' <= ch && ch <= '９') {
                // Subtracting 0xFEE0 maps ０ (U+FF10) to 0 (U+0030), and likewise through ９. Null
                // or empty input gives "" here, unlike toHiragana.
                ch = ch - 0xFEE0;
            }
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /**
     * カタカナをひらがなに変換する。
     *
     * @param s 変換対象文字列
     * @return 変換後の文字列
     */
    public static String katakanaToHiragana(final CharSequence s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        int length = s.length();
        StringBuilder sb = new StringBuilder(length);
        for (int index = 0; index < length; index++) {
            int ch = s.charAt(index);
            // This span ends at U+30F6, two places beyond toHiragana's. So ヴ becomes ゔ (U+3094),
            // and ヵ and ヶ become ゕ and ゖ.
            if ('\u30A1' <= ch && ch <= '\u30F6') {
                ch -= 0x60;
            }
            sb.append((char) ch);
        }
        return sb.toString();
    }


    public static String getMailboxLabel(Context context, FolderModel mbox) {
        if (mbox == null) {
            return "";
        }

        // Inbox and trash use one string resource and every other folder uses another, both
        // formatted with the folder name; a null folder gives "".
        if (mbox.isAnyFolderType(FolderType.INBOX, FolderType.TRASH)) {
            return context.getString(2131821181, mbox.getName());
        }
        return context.getString(2131821182, mbox.getName());
    }

    /**
     * 文字列の先頭文字が属する行を判定する
     *
     * @param key 判定文字列
     * @return 行の符号値
     */
    public static char getKanaRow(String key) {
        if (TextUtils.isEmpty(key)) {
            return '他';
        }
        // Only the first character decides. Each row checks hiragana including voiced forms,
        // full-width katakana, and half-width katakana, with small half-width letters filed under
        // their rows: ｯ (U+FF6F) under た and ｬ to ｮ under や. Example: ガッコウ starts with ガ U+30AC,
        // which lies in U+30AB to U+30B4, so the row is か.
        final char head = key.charAt(0);
        if (('\u3041' <= head && head <= '\u304a')
                || ('\u30A1' <= head && head <= '\u30AA')
                || ('\uFF71' <= head && head <= '\uFF75')
                || ('\uFF67' <= head && head <= '\uFF6B')
                || ('\uFF71' <= head && head <= '\uFF75')) {
            // A
            return 'あ';
        } else if (('\u304B' <= head && head <= '\u3054')
                || ('\u30AB' <= head && head <= '\u30B4')
                || ('\uFF76' <= head && head <= '\uFF7A')) {
            // K
            return 'か';
        } else if (('\u3055' <= head && head <= '\u305E')
                || ('\u30B5' <= head && head <= '\u30BE')
                || ('\uFF7B' <= head && head <= '\uFF7F')) {
            // S
            return 'さ';
        } else if (('\u305F' <= head && head <= '\u3069')
                || ('\u30BF' <= head && head <= '\u30C9')
                || ('\uFF80' <= head && head <= '\uFF84')
                || (head == '\uFF6F')) {
            // T
            return 'た';
        } else if (('\u306A' <= head && head <= '\u306E')
                || ('\u30CA' <= head && head <= '\u30CE')
                || ('\uFF85' <= head && head <= '\uFF89')) {
            // N
            return 'な';
        } else if (('\u306F' <= head && head <= '\u307D')
                || ('\u30CF' <= head && head <= '\u30DD')
                || ('\uFF8A' <= head && head <= '\uFF8E')) {
            // H
            return 'は';
        } else if (('\u307E' <= head && head <= '\u3082')
                || ('\u30DE' <= head && head <= '\u30E2')
                || ('\uFF8F' <= head && head <= '\uFF93')) {
            // M
            return 'ま';
        } else if (('\u3083' <= head && head <= '\u3088')
                || ('\u30E3' <= head && head <= '\u30E8')
                || ('\uFF6C' <= head && head <= '\uFF6E')
                || ('\uFF94' <= head && head <= '\uFF96')) {
            // Y
            return 'や';
        } else if (('\u3089' <= head && head <= '\u308D')
                || ('\u30E9' <= head && head <= '\u30ED')
                || ('\uFF97' <= head && head <= '\uFF9B')) {
            // R
            return 'ら';
        } else if (('\u308E' <= head && head <= '\u3093')
                || ('\u30EE' <= head && head <= '\u30F3')
                || ('\uFF9C' <= head && head <= '\uFF9D')
                || (head == '\uFF66')) {
            // W
            return 'わ';
        } else if (KanaUtils.isAsciiLetter(head)) {
            return '英';
        }
        // Digits, symbols, kanji and any other leading character end here, as does an empty key.
        return '他';
    }

    public static String withLabelPrefix(Context context, String originMessage, boolean isUnread) {
        if (context == null) {
            return originMessage;
        }
        // isUnread selects one of two string resources as the prefix. A null context returns the
        // message unchanged, and an empty or null message returns only the prefix.
        String labelPrefix = isUnread ? context.getString(2131821770) :
                context.getString(2131821779);
        return !TextUtils.isEmpty(originMessage) ? labelPrefix + originMessage : labelPrefix;
    }

    public static boolean isAsciiLetter(char c) {
        return ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z');
    }

    /**
     * 記号かどうか判定する
     *
     * @param s 判定対象文字
     * @return 記号に該当する場合はtrueを返す
     */
    public static boolean isSymbol(char s) {
        return isSymbolExcept(s, null);
    }

    /**
     * 記号かどうか判定する（指定した文字を記号と判定しない）
     *
     * @param s 判定対象文字
     * @param skipList 指定された文字を記号と判定対象から除外する
     * @return 記号に該当する場合はtrueを返す
     */
    public static boolean isSymbolExcept(char s, char[] skipList) {
        // Both checks apply the skip list, so a listed character is never reported as a symbol.
        return isAsciiSymbol(s, skipList) || isJapaneseSymbol(s, skipList);
    }

    /**
     * 文字が一覧に含まれるかを判定する
     *
     * @param s 判定対象文字
     * @param charList 文字の一覧
     * @return s が charList に含まれる場合はtrueを返す
     */
    private static boolean containsChar(char s, char[] charList) {
        if (charList == null) {
            return false;
        }
        for (char c : charList) {
            if (s == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * 日本語記号であるかを判定する
     *
     * @param s 文字列
     * @return s が日本語記号に該当する場合はtrueを返す
     */
    public static boolean isJapaneseSymbol(char s, char[] skipList) {
        if (containsChar(s, skipList)) {
            return false;
        }

        // Symbols here are everything from U+007F up to just below ぁ, U+30FB through U+33FF (so
        // the prolonged sound mark ー counts), and the full-width punctuation blocks, which end
        // with the half-width ｡ to ･. Kana, full-width digits and letters, and characters from
        // U+3400 on are excluded.
        return (0x007e < s && s < 0x3041) ||
                (0x30fb <= s && s < 0x3400) ||
                (0xff01 <= s && s <= 0xff0f) ||
                (0xff1a <= s && s <= 0xff20) ||
                (0xff3b <= s && s <= 0xff40) ||
                (0xff5b <= s && s <= 0xff65);
    }

    /**
     * 半角記号であるかを判定する
     *
     * @param s 判定対象文字
     * @return s が半角記号に該当する場合はtrueを返す
     */
    public static boolean isAsciiSymbol(char s, char[] skipList) {
        if (containsChar(s, skipList)) {
            return false;
        }
        // Printable ASCII other than digits and letters: space through /, : through @, [ through
        // backtick, and { through ~.
        return ' ' <= s && s <= '/' ||
                ':' <= s && s <= '@' ||
                '[' <= s && s <= '`' ||
                '{' <= s && s <= '~';
    }

    /**
     * 仮名文字かどうかを判定する
     *
     * @param c 判定対象文字
     * @return c が仮名文字である場合はtrueを返す。
     */
    public static boolean isKana(char c) {
        // The prolonged sound mark, ヴ and the half-width voiced marks fall outside these ranges
        // and are not kana here.
        return ('ぁ' <= c && c <= 'ん') || ('ァ' <= c && c <= 'ン') || ('ｦ' <= c && c <= 'ﾝ');
    }

    /**
     * 文字列s1とs2が同じ内容の文字列か否かを判定する
     *
     * @param s1 文字列1
     * @param s2 文字列2
     * @return s1とs2が同じ場合はtrueを返す。
     */
    public static boolean isEqualOrBothEmpty(String s1, String s2) {
        // Null and "" count as equal, so (null, "") gives true, while ("a", null) gives false.
        if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) {
            return true;
        }
        if (s1 != null && s2 != null) {
            return s1.equals(s2);
        }
        return false;
    }
}
