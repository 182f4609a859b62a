package app.speech2

import recognition.ConfigApiParams
import recognition.ConfigResult
import recognize.AudioRequest
import recognize.RecognizeApiResponse

/**
 * One connection to the speech recognition service: configured once with [recognize], then fed
 * encoded audio until [terminate] returns the final results; [close] releases the connection.
 */
interface SpeechSession {
    fun recognize(params: ConfigApiParams): ConfigResult

    fun sendAudio(request: AudioRequest): RecognizeApiResponse

    fun terminate(): RecognizeApiResponse

    fun close()
}
