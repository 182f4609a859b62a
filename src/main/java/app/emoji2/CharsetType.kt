/*
 * Enumerates the character encodings a string is classified into.
 */
package app.emoji2

/**
 * 文字列の文字コード
 */
internal enum class CharsetType {
    SHIFT_JIS,
    ISO_2022_JP,
    UNICODE,
    OTHER,
}
