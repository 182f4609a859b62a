package app.speech2

/**
 * Opens a new [SpeechSession] for each recognition.
 */
interface SessionProvider {
    fun createSession(): SpeechSession
}
