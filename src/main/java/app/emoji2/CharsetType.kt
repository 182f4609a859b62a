package app.emoji2

/**
 * 文字列の文字コード
 */
private enum class CharsetType {
    /**
     * The enum is private, so only this file can use it.
     */
    SHIFT_JIS,
    ISO_2022_JP,
    UNICODE,
    OTHER,
}
