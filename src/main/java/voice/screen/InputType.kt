/*
 * Maps each input type to its TextNormalizer mode through an exhaustive when.
 */
package voice.screen

import app.speech3.TextNormalizer

enum class InputType {
    NORMAL,
    NUMBER,
    SENTENCE;

    fun toSpeechMode(): TextNormalizer = when (this) {
        NORMAL -> TextNormalizer.Normal
        NUMBER -> TextNormalizer.Number
        SENTENCE -> TextNormalizer.Sentence
    }
}
