package speech.recognition

/**
 * Results, errors and completion arrive separately; errors always come as RecognizerException.
 */
interface RecognizerListener {
    /**
     * 音声認識の結果を受け取ったときに呼ぶ
     *
     * @param result RecognizeResult
     */
    fun onResult(result: RecognizeResult)

    /**
     * 音声認識のエラーを受け取ったときに呼ぶ
     *
     * @param exception [RecognizerException]
     */
    fun onError(exception: RecognizerException)

    fun onFinish()
}
