package app.audio

/**
 * 録音・認識に使うサンプルレート。rate は Hz。
 */
enum class SampleRate(val rate: Int) {
    SampleRate16000(16000)
}
