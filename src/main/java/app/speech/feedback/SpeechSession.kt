/*
 * Contract for a session that receives audio chunks through appendAudio and returns a
 * FeedbackApiResponse from recognize.
 */
package app.speech.feedback

import app.feedback.FeedbackApiResponse
import org.json.JSONException
import java.nio.ByteBuffer

interface SpeechSession {
    @Throws(JSONException::class)
    fun recognize(): FeedbackApiResponse
    fun appendAudio(src: ByteBuffer)
}
