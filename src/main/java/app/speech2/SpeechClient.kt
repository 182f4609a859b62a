/*
 * Runs one speech recognition exchange over plain HTTP posts. createSession gives each session its
 * own RestClient that carries the device user-agent header, and the session then keeps one piece
 * of state: the audio address. recognize posts the JSON config and derives that address from the
 * utterance id in the answer. sendAudio and terminate post raw bytes to that address and turn each
 * JSON answer into result objects through the companion's private parsers, so recognize has to
 * come first. close releases only that session's client.
 */
package app.speech2

import app.http2.HttpSender
import app.http2.RestClient
import network.DeviceInfo
import org.json.JSONArray
import org.json.JSONObject
import recognition.ConfigApiParams
import recognition.ConfigResult
import recognition.ConfigResultParser
import recognize.AudioRequest
import recognize.FilteredResult
import recognize.RecognizeApiResponse
import recognize.RecognizeApiResult
import recognize.TokenResult
import recognize.Transcript
import recognize.TranscriptResult
import recognize.TranscriptToken
import recognize.VoiceActivityEvent
import recognize.VoiceActivityEventType

/**
 * Opens recognition sessions on the speech service over HTTP. Each session posts its config as
 * JSON to [url], then every chunk of encoded audio and finally an empty chunk to
 * `url/<uttId>`; each answer is the service's result list for the audio so far.
 */
class SpeechClient(
    private val url: String = DEFAULT_URL,
    private val userDevice: DeviceInfo
) : SessionProvider {

    /**
     * Each session gets a new client, so closing one session releases only that session's client.
     */
    override fun createSession(): SpeechSession =
        HttpSpeechSession(RestClient(RequestHeaders.buildHeaders(userDevice)), url)

    private class HttpSpeechSession(
        private val httpClient: HttpSender,
        private val url: String
    ) : SpeechSession {
        // Stays null until recognize has parsed an utterance id; post refuses to send while it is
        // null.
        private var audioUrl: String? = null

        override fun recognize(params: ConfigApiParams): ConfigResult {
            // A null response body is passed on to the parser as an empty string.
            val body = httpClient.postText(HttpContent.ContentType2.Json.value, url, params.toJsonString())
            val result = ConfigResultParser.parse(body.orEmpty())
            // With an uttId of "42" the audio address becomes the config address followed by
            // "/42"; every later post of this session goes there.
            audioUrl = "$url/${result.uttId}"
            return result
        }

        override fun sendAudio(request: AudioRequest): RecognizeApiResponse {
            // Copies from position 0 up to the limit, where the encoder left the encoded bytes.
            val bytes = ByteArray(request.audio.limit()).also {
                // After get the buffer's position sits at its limit, so a caller reading the same
                // buffer again has to rewind it first.
                request.audio.rewind()
                request.audio.get(it)
            }
            return post(bytes)
        }

        // A zero-length body marks the end of the audio. It goes through post like any chunk, so
        // it also needs recognize to have run.
        override fun terminate(): RecognizeApiResponse = post(ByteArray(0))

        override fun close() {
            httpClient.release()
        }

        private fun post(bytes: ByteArray): RecognizeApiResponse {
            // Throws IllegalStateException with this message when no config was sent yet.
            val target = checkNotNull(audioUrl) { "recognize() must be called first" }
            // A null answer becomes an empty string, which JSONObject rejects with a
            // JSONException.
            return parseResponse(JSONObject(httpClient.postBytes(AUDIO_CONTENT_TYPE, target, bytes).orEmpty()))
        }
    }

    companion object {
        private const val DEFAULT_URL = "https://speech-api.example/SpeechService/v3/recognize"
        private const val AUDIO_CONTENT_TYPE = "application/octet-stream"

        /**
         * Both keys are required: getInt and getJSONArray throw a JSONException when either is
         * missing.
         */
        private fun parseResponse(json: JSONObject): RecognizeApiResponse =
            RecognizeApiResponse(
                resultIndexNum = json.getInt("resultIndexNum"),
                results = json.getJSONArray("results").objects().map { parseResult(it) }
            )

        /**
         * index, isFinished, nBestSize, transcript and its results list are required. The other
         * lists come out null when they are absent, not empty.
         */
        private fun parseResult(json: JSONObject): RecognizeApiResult {
            val transcript = json.getJSONObject("transcript")
            return RecognizeApiResult(
                index = json.getInt("index"),
                isFinished = json.getBoolean("isFinished"),
                nBestSize = json.getInt("nBestSize"),
                realTimeFactor = json.optDoubleOrNull("realTimeFactor"),
                transcript = Transcript(
                    results = transcript.getJSONArray("results").objects().map {
                        TranscriptResult(it.getString("text"), it.getString("pron"), it.optDoubleOrNull("confidence"))
                    },
                    filteredResults = transcript.optJSONArray("filteredResults")?.objects()?.map {
                        FilteredResult(it.getString("text"))
                    },
                    detailResults = transcript.optJSONArray("detailResults")?.objects()?.map { parseTokens(it) },
                    rawResults = transcript.optJSONArray("rawResults")?.objects()?.map { parseTokens(it) }
                ),
                voiceActivityEvents = json.optJSONArray("voiceActivityEvents")?.objects()?.map {
                    // An event name that matches no VoiceActivityEventType constant makes valueOf
                    // throw IllegalArgumentException.
                    VoiceActivityEvent(it.getDouble("time"), VoiceActivityEventType.valueOf(it.getString("event")))
                }
            )
        }

        /**
         * Only tokens and each token's word and pron are required. The weights and times are
         * optional.
         */
        private fun parseTokens(json: JSONObject): TokenResult =
            TokenResult(
                confidence = json.optDoubleOrNull("confidence"),
                acousticModelWeight = json.optDoubleOrNull("acousticModelWeight"),
                languageModelWeight = json.optDoubleOrNull("languageModelWeight"),
                tokens = json.getJSONArray("tokens").objects().map {
                    TranscriptToken(
                        it.getString("word"),
                        it.getString("pron"),
                        it.optDoubleOrNull("startTime"),
                        it.optDoubleOrNull("endTime")
                    )
                }
            )

        /**
         * Keeps the array order, and throws a JSONException if any element is not an object.
         */
        private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

        /**
         * A missing key and an explicit JSON null both give null, so {"confidence":0.8} gives 0.8
         * while {} and {"confidence":null} both give null.
         */
        private fun JSONObject.optDoubleOrNull(name: String): Double? = if (isNull(name)) null else getDouble(name)
    }
}
