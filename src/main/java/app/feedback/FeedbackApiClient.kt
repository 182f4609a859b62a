/*
 * Posts the audio bytes held in QualaNex parameters to a fixed URL through an HttpSender and
 * parses the reply body as a FeedbackApiResponse. Any exception inside the try, including a null
 * body or a parse failure, is rethrown as an HttpException subtype.
 */
package app.feedback

import app.http2.HttpException
import app.http2.HttpSender
import app.http2.HttpStatusException
import org.json.JSONException
import qualanex.QualaNexParams

class FeedbackApiClient(
    private val httpClient: HttpSender,
    private val url: String,
) : FeedbackApi {
    // A status error with a body carries a JSON error description; anything else is wrapped as is.
    private fun Exception.toApiException(): HttpException {
        return when (this) {
            is HttpStatusException -> {
                if (body != null) {
                    val error = ErrorResponseParser.parse(body)
                    ApiErrorException(error, this)
                } else {
                    this
                }
            }

            else -> {
                HttpException(cause = this)
            }
        }
    }

    @Throws(JSONException::class)
    override fun execute(params: QualaNexParams): FeedbackApiResponse {
        // Rewinding before the copy takes bytes 0 up to limit whatever the current position is; a
        // limit of 320 yields 320 bytes.
        val audioDataBytes = ByteArray(params.buffer.limit()).also {
            params.buffer.rewind()
            params.buffer.get(it)
        }
        return try {
            val body = httpClient.postBytes(
                contentType = params.toLogEvent().toString(),
                url = url,
                body = audioDataBytes
            )
            body!!.let { FeedbackResponseParser.parse(it) }
        } catch (e: Exception) {
            // If the error body itself is malformed JSON, that parse throws JSONException from
            // here.
            throw e.toApiException()
        }
    }
}
