/*
 * Stand-in of the speech service that voice search calls: this machine has no voice to hear, so its recognizer hears
 * the text given to [Speech.say] (the start command's `say` step) and ends the utterance with it; its normalizer turns
 * recognized text into search text (Unicode NFKC, trimmed); its feedback log takes the audio and records nothing.
 */
package standin.other

import java.text.Normalizer
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject
import standin.StandIns.Request
import standin.StandIns.Response

object Speech {
    @Volatile private var said: String? = null
    private val sessions = AtomicInteger()

    /** What the next utterance says. */
    fun say(text: String) {
        said = text
    }

    fun answer(req: Request): Response? = when {
        req.host == "feedback.speech.example" -> Response(204)
        req.path == "/SpeechService/v2/normalizeText" -> JSONObject(req.text).let { q ->
            val text = q.getString("text")
            Response.json(JSONObject().put("text", text).put("re_text", Normalizer.normalize(text, Normalizer.Form.NFKC).trim())
                .put("debug", "").put("dictionary_match", false).put("optInLogging", q.optString("optInLogging", "true"))
                .put("daihyo_flag", JSONArray()).toString())
        }
        req.path == "/SpeechService/v3/recognize" -> sessions.incrementAndGet().let { n ->
            Response.json(JSONObject().put("termId", "standin").put("sessionId", "session$n").put("uttId", "utt$n").toString())
        }
        // Audio, then an empty chunk at the end: the first answer after something was said finishes the utterance.
        req.path.startsWith("/SpeechService/v3/recognize/") -> {
            val text = said.also { said = null }
            val results = JSONArray()
            if (text != null) {
                val events = JSONArray().put(JSONObject().put("time", 0.0).put("event", "START_POINT_DETECTION"))
                    .put(JSONObject().put("time", 1.0).put("event", "END_POINT_DETECTION"))
                results.put(JSONObject().put("index", 0).put("isFinished", true).put("nBestSize", 1).put("voiceActivityEvents", events)
                    .put("transcript", JSONObject().put("results", JSONArray().put(JSONObject().put("text", text).put("pron", text)))))
            }
            Response.json(JSONObject().put("resultIndexNum", results.length()).put("results", results).toString())
        }
        else -> null
    }
}
