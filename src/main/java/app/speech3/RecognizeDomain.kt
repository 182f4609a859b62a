/*
 * Lists the recognition domains that a RecognizerConfig can select.
 */
package app.speech3

/**
 * 認識ドメイン。
 */
enum class RecognizeDomain {
    VoiceSearch,
    Dialogue,
    Carnavi
}
