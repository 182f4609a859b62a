/*
 * Sends a set of batched API requests as one JSON POST and turns the reply into an ApiResult.
 * sendBatch serializes the caller's request objects with the shared Moshi instance, adds mail
 * headers built from a token, and parses the body through BatchResponseConverter. The nested data
 * classes give the JSON shapes of requests, filters and per-call responses. Each Failure is logged
 * before it is returned.
 */
package jp.co.weltalin.android.infrastructure.api.batch

import app.api.ApiResult
import app.api.getApiErrorFromFuelError
import app.api.getMailHeaders
import api.request.TokenProvider
import app.batch.BatchSender
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.coroutines.await
import com.github.kittinunf.fuel.httpPost
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.json.MoshiHolder
import logging2.Logger
import kotlin.coroutines.cancellation.CancellationException

class BatchApiImpl(
    private val baseUrl: String,
    private val packageName: String,
    applicationVersionName: String) : BatchSender {

    private val appVersionName = applicationVersionName

    /**
     * Every outcome comes back as an ApiResult. FuelError and other exceptions, apart from
     * cancellation, become Failure instead of leaving this function.
     */
    override suspend fun sendBatch(batchRequests: Any, tokenProvider: TokenProvider?): ApiResult<BatchResponse> = try {
        val url = "$baseUrl$BATCH_ENDPOINT"
        val json = MoshiHolder.moshi.adapter(Any::class.java).toJson(batchRequests)
        // A null provider or a null token throws here and ends as a Failure with code unknown and
        // message Unknown Error, because this exception carries no message.
        val accessToken = tokenProvider?.getToken() ?: throw IllegalStateException()

        val request = url.httpPost().header(getMailHeaders(accessToken, packageName, appVersionName))
                .timeout(DEFAULT_REQUEST_TIMEOUT)
                .body(json)

        // Suspends until the body is parsed into a BatchResponse; transport and HTTP errors
        // surface as FuelError.
        val response = request.await(BatchResponseConverter())

        val error = response.error
        // A present result wins even when error is also set, and the whole response goes into
        // Success.
        if (response.result != null) {
            ApiResult.Success(response)
        } else if (error != null) {
            // When detail is present, its type and displayUrl entries fill errorType and
            // relatedUrl; a missing entry becomes the text null through toString.
            error.detail?.let {
                ApiResult.Failure(error.code ?: "unknown",
                    error.message ?: "Unknown Error",
                    errorType = it["type"].toString(),
                    relatedUrl = it["displayUrl"].toString())
            } ?: ApiResult.Failure(error.code ?: "unknown", error.message ?: "Unknown Error")
        } else {
            // When neither result nor error is set, the outcome is Loading, not a failure.
            ApiResult.Loading()
        }
    } catch (e: FuelError) {
        getApiErrorFromFuelError(e)
    } catch (e: CancellationException) {
        // Cancellation must escape so the calling coroutine stops. This catch has to stay before
        // the Exception branch, which would otherwise swallow it.
        throw e
    } catch (e: Exception) {
        ApiResult.Failure("unknown", e.message ?: "Unknown Error", e)
    }.apply {
        // Runs on the finished value, so each Failure is logged once, including those built from
        // caught exceptions.
        if (this is ApiResult.Failure<*>) {
            Logger.Api.logError(code, errorMessage, throwable)
        }
    }

    @JsonClass(generateAdapter = true)
    data class Part(
        val select: Map<String, String>,
        val exportSelect: Any? = null,
        val exportResponse: Boolean? = null
    )

    /**
     * A Request can nest child requests through requests. apiName is written as id in the JSON.
     */
    @JsonClass(generateAdapter = true)
    data class Request(
        val payloadType: String? = "embedded",
        val filters: Filter? = null,
        val method: String,
        @Json(name = "id") val apiName: String,
        val payload: Any? = null,
        val uri: String,
        val requests: List<Request>? = null,
        val responseType: String? = null,
        val payloadParts: List<Part>? = null,
        val payloadString: String? = null,
        val payloadFromExport: String? = null,
        val parts: Any? = null,
        val suppressResponse: Boolean? = null,
        val filterResponsePayload: Any? = null,
        val onEmpty: Any? = null,
        val onFailure: Any? = null,
        val applyFilterOn: String? = null
    )

    @JsonClass(generateAdapter = true)
    data class FiltersMatch(
        val method: String,
        val matchString: String
    )

    @JsonClass(generateAdapter = true)
    data class Filter(
        val part: Any? = null,
        val iterator: String? = null,
        val range: Long? = null,
        val select: Map<String, String>,
        val exportSelect: Any? = null,
        val exportResponse: Boolean? = null,
        val importIds: Any? = null,
        val filtersMatch: FiltersMatch? = null
    )

    /**
     * The result of one call inside a BatchResult. apiName is read from the JSON field id.
     */
    @JsonClass(generateAdapter = true)
    data class Responses(
        @Json(name = "id") val apiName: String,
        val headers: List<Headers>,
        val response: Any?,
        val responseString: String?,
        val httpCode: Int
    )

    @JsonClass(generateAdapter = true)
    data class Headers(val key: String, val value: String)

    @JsonClass(generateAdapter = true)
    data class BatchResult(val responses: List<Responses>)

    companion object {
        private const val BATCH_ENDPOINT = "/batch?ymappid=YOUR_APP_ID"
        // Passed to Fuel's timeout, which takes milliseconds.
        private const val DEFAULT_REQUEST_TIMEOUT = 5000
    }
}
