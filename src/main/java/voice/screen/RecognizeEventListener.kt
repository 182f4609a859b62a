/*
 * Callbacks a recognizer uses to tell its host about session lifecycle, intermediate and final
 * results, failures and input volume.
 */
package voice.screen

import speech.recognition.RecognizeResult

interface RecognizeEventListener {
    fun onSpeechEnd()
    fun onStopped()
    fun onIntermediateResult(result: RecognizeResult)
    fun onClosed()
    fun onCompleted()
    fun onFailed()
    fun onStarted()
    fun onResult(result: RecognizeResult)
    fun onVolumeChanged(volume: Short)
}
