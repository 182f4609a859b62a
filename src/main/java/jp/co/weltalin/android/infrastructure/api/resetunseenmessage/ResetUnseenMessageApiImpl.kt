package jp.co.weltalin.android.infrastructure.api.resetunseenmessage

import com.squareup.moshi.JsonClass
import http.HttpMethod
import jp.co.weltalin.android.infrastructure.api.ApiError

/**
 * Resets the arrival (unseen) counts of one mailbox. The request is sent inside a batch, so value is
 * the API path that the batch request URLs start with.
 */
class ResetUnseenMessageApiImpl(
    private val baseUrl: String,
    private val packageName: String,
    private val applicationVersionName: String
) : ResetUnseenMessageApi {

    override val value: String
        get() = "/ws/v3"

    object ResetEndpoint {
        val method = HttpMethod.PUT.value

        fun createUrl(baseUrl: String, mailboxId: String): String =
            "$baseUrl/mailboxes/@.id==$mailboxId/arrivalcounts/reset?appid=YOUR_APP_ID"

        /**
         * The reset takes no parameters, so an empty JSON object is sent unless a body is given.
         */
        fun createBody(request: String? = null): Any =
            request ?: "{}"
    }

    @JsonClass(generateAdapter = true)
    data class PutResponse(
        val result: PutResult?,
        val error: ApiError?
    )

    @JsonClass(generateAdapter = true)
    data class PutResult(
        val value: Value?
    )

    @JsonClass(generateAdapter = true)
    data class Value(
        val reset: Boolean
    )
}
