/*
 * Names the text normalization modes, each carrying its lowercase string value.
 */
package app.speech3

/**
 * 認識結果テキストの正規化方法
 */
enum class TextNormalizer(private val value: String) {
    Normal("normal"),

    Number("number"),

    Sentence("sentence");

    fun getValue(): String {
        return value
    }
}
