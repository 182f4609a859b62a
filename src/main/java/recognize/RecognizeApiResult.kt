/*
 * One indexed recognition result with a finish flag, a transcript and optional voice activity
 * events.
 */
package recognize

data class RecognizeApiResult(
    val index: Int,
    val isFinished: Boolean,
    val nBestSize: Int,
    val realTimeFactor: Double?,
    val transcript: Transcript,
    val voiceActivityEvents: List<VoiceActivityEvent>?
)
