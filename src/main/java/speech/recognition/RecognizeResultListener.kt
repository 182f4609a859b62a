/*
 * Callback contract whose single method receives each RecognizeResult.
 */
package speech.recognition

/**
 * 音声認識の結果を聞くリスナー
 */
interface RecognizeResultListener {
    fun onResult(result: RecognizeResult)
}
