/*
 * Callbacks for session lifecycle: ready, speech start, speech end, session end.
 */
package speech.recognition

interface SessionEventListener {
    fun onReady()
    fun onSpeechStart()
    fun onSpeechEnd()
    fun onSessionEnd()
}
