/*
 * Reads and writes a mailbox's message-filter attribute over HTTP with Fuel, and maps the JSON
 * replies to ApiResult values. postFilter wraps the filters in a request envelope with Moshi and
 * POSTs it, while getFilter GETs the same attribute URL. Both calls run on the IO dispatcher, pass
 * the server's Date header to an optional callback, then decode a reply whose result or error
 * field decides the outcome. Every exception except coroutine cancellation ends as an
 * ApiResult.Failure, which is then passed to the logger. The nested data classes mirror the JSON
 * bodies, and their field names are the wire keys.
 */
package jp.co.weltalin.android.infrastructure.api.messagefilter

import app.api.ApiResult
import app.api.getApiErrorFromFuelError
import app.api.getMailHeaders
import app.api.parseHttpDate
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import jp.co.weltalin.android.infrastructure.api.ApiError
import jp.co.weltalin.android.infrastructure.api.Link
import app.json.MoshiHolder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging2.Logger
import mail.range.RangeType
import api.request.TokenProvider

class MessageFilterApiImpl(
    private val baseUrl: String,
    private val packageName: String,
    private val applicationVersionName: String
) : MessageFilterApi {
    override suspend fun postFilter(
        mailboxId: String,
        tokenProvider: TokenProvider,
        value: PostFilterValue,
        suspendBlock: (suspend (Long) -> Unit)?
    ): ApiResult<PostResult> =
        try {
            // A missing token throws an exception with no message, so the generic handler turns it
            // into a Failure with code "unknown" and message "Unknown Error".
            val accessToken = tokenProvider.getToken() ?: throw IllegalStateException()

            // The envelope's id and the last segment of the link's href both use AP_ID, so they
            // name the same attribute as the URL the body is posted to.
            val requestBody = MoshiHolder.moshi
                .adapter(PostRequest::class.java)
                .toJson(
                    PostRequest(
                        id = AP_ID,
                        link = Link(
                            type = RangeType.RelativeRangeType.type,
                            href = "/ws/v3/mailboxes/@.id==$mailboxId/attributes/@.id==$AP_ID"
                        ),
                        value = value
                    )
                )

            val apiResponse = withContext(Dispatchers.IO) {
                "$baseUrl/mailboxes/@.id==$mailboxId/attributes/@.id==$AP_ID?ymappid=$APPID".httpPost()
                    .header(getMailHeaders(accessToken, packageName, applicationVersionName))
                    .timeout(5_000)
                    .body(requestBody)
                    .response()
            }
            // Fuel returns a Triple of request, response and result. The error half of the result
            // is non-null when Fuel reports a failed call.
            val response = apiResponse.second
            // A transport failure is rethrown and mapped in the FuelError handler below
            apiResponse.third.component2()?.let { throw it }

            // This runs only after the transport check passes, and it runs before the body is
            // parsed, so the callback still gets the server time even if decoding later fails. A
            // missing Date header is passed to the parser as an empty string.
            suspendBlock?.invoke(
                (response.headers["Date"].firstOrNull() ?: "").parseHttpDate()
            )
            // The !! turns a JSON null body into a NullPointerException. Malformed JSON also
            // throws. Both cases end in the generic handler.
            String(response.data).let { rawBody ->
                MoshiHolder.moshi
                    .adapter(PostResponse::class.java)
                    .fromJson(rawBody)!!
            }.run {
                // If both fields are present, result wins because it is checked first. If neither
                // is present, the call returns Loading, not Failure.
                when {
                    result != null -> ApiResult.Success(result)
                    error != null -> ApiResult.Failure(
                        code = error.code ?: "unknown",
                        errorMessage = error.message ?: "Unknown Error"
                    )
                    else -> ApiResult.Loading()
                }
            }
        } catch (fuelError: FuelError) {
            // FuelError is checked before the generic Exception handler, so transport failures get
            // the error mapping from getApiErrorFromFuelError.
            getApiErrorFromFuelError(fuelError)
        } catch (e: CancellationException) {
            // CancellationException is an Exception subtype. It must be caught and rethrown before
            // the generic handler, or cancellation would be swallowed and reported as a Failure.
            throw e
        } catch (e: Exception) {
            ApiResult.Failure(
                code = "unknown",
                errorMessage = e.message ?: "Unknown Error",
                throwable = e
            )
        }.also { apiResult ->
            if (apiResult is ApiResult.Failure) {
                // Only Failure results are logged, with the error code as the tag. Success and
                // Loading pass through the also block unchanged.
                Logger.NullLogger.log(
                    tag = apiResult.code,
                    message = apiResult.errorMessage,
                    throwable = apiResult.throwable
                )
            }
        }

    override suspend fun getFilter(
        mailboxId: String,
        tokenProvider: TokenProvider,
        suspendBlock: (suspend (Long) -> Unit)?
    ): ApiResult<GetResult> =
        try {
            // As in postFilter, a missing token becomes a Failure with code "unknown".
            val accessToken = tokenProvider.getToken() ?: throw IllegalStateException()

            val apiResponse = withContext(Dispatchers.IO) {
                "$baseUrl/mailboxes/@.id==$mailboxId/attributes/@.id==$AP_ID?ymappid=$APPID".httpGet()
                    .header(getMailHeaders(accessToken, packageName, applicationVersionName))
                    .timeout(5_000)
                    .response()
            }
            val response = apiResponse.second
            // A transport failure is rethrown and mapped in the FuelError handler below
            apiResponse.third.component2()?.let { throw it }

            // The Date header is handled the same way as in postFilter, so the callback runs
            // before the body is decoded.
            suspendBlock?.invoke(
                (response.headers["Date"].firstOrNull() ?: "").parseHttpDate()
            )
            String(response.data).let { rawBody ->
                MoshiHolder.moshi
                    .adapter(GetResponse::class.java)
                    .fromJson(rawBody)!!
            }.run {
                // The result and error fields are checked in the same order as in postFilter, and
                // a reply with neither also returns Loading.
                when {
                    result != null -> ApiResult.Success(result)
                    error != null -> ApiResult.Failure(
                        code = error.code ?: "unknown",
                        errorMessage = error.message ?: "Unknown Error"
                    )
                    else -> ApiResult.Loading()
                }
            }
        } catch (fuelError: FuelError) {
            getApiErrorFromFuelError(fuelError)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResult.Failure(
                code = "unknown",
                errorMessage = e.message ?: "Unknown Error",
                throwable = e
            )
        }.also { apiResult ->
            if (apiResult is ApiResult.Failure) {
                Logger.NullLogger.log(
                    tag = apiResult.code,
                    message = apiResult.errorMessage,
                    throwable = apiResult.throwable
                )
            }
        }

    /**
     * This is the value sent by postFilter. It carries only filters, while the GET value also has
     * alert and duplication fields.
     */
    @JsonClass(generateAdapter = true)
    data class PostFilterValue(
        val filters: List<Filter>
    )

    @JsonClass(generateAdapter = true)
    data class Filter(
        val index: Int,
        val name: String,
        val matchType: String,
        val actions: List<Action>,
        val criterions: List<Criterions>
    )

    @JsonClass(generateAdapter = true)
    data class Action(
        val type: String,
        val value: ActionValue
    )

    /**
     * Both beans default to null, so a JSON action value that has only one of them still decodes.
     */
    @JsonClass(generateAdapter = true)
    data class ActionValue(
        val folderActionValueBean: FolderActionValueBean? = null,
        val mobileAlertActionValueBean: MobileAlertActionValueBean? = null
    )

    @JsonClass(generateAdapter = true)
    data class FolderActionValueBean(
        val folder: Folder
    )

    @JsonClass(generateAdapter = true)
    data class Folder(
        val id: String? = null,
        val name: String? = null
    )

    @JsonClass(generateAdapter = true)
    data class MobileAlertActionValueBean(
        val value: String? = null
    )

    /**
     * Every field is non-null. JSON that leaves out any of them fails to decode, and that failure
     * ends in the generic Failure path.
     */
    @JsonClass(generateAdapter = true)
    data class Criterions(
        val field: String,
        val operator: String,
        val matchCase: Boolean,
        val value: String
    )

    @JsonClass(generateAdapter = true)
    data class PostRequest(
        val id: String,
        val link: Link,
        val value: PostFilterValue
    )

    @JsonClass(generateAdapter = true)
    data class PostResponse(
        val result: PostResult?,
        val error: ApiError?
    )

    /**
     * This mirrors PostRequest, so a successful POST echoes back the same id, link and filter
     * value.
     */
    @JsonClass(generateAdapter = true)
    data class PostResult(
        val id: String,
        val link: Link,
        val value: PostFilterValue
    )

    @JsonClass(generateAdapter = true)
    data class GetResponse(
        val result: GetResult?,
        val error: ApiError?
    )

    @JsonClass(generateAdapter = true)
    data class GetResult(
        val id: String,
        val link: Link,
        val value: GetFilterValue
    )

    @JsonClass(generateAdapter = true)
    data class GetFilterValue(
        val mobileAlert: MobileAlert?,
        val filters: List<Filter>,
        val duplicationExistence: Int?,
        val duplicationInfo: DuplicationInfo?
    )

    @JsonClass(generateAdapter = true)
    data class MobileAlert(
        val address: String?,
        val deviceId: String?
    )

    /**
     * The JSON key is the capitalized "Index", mapped onto the index property.
     */
    @JsonClass(generateAdapter = true)
    data class DuplicationInfo(
        @Json(name = "Index") val index: String?
    )

    companion object {
        // This one id is used in the URL path, the request id and the link href for both calls.
        private const val AP_ID = "messageFilters"
        private const val APPID = "YOUR_APP_ID"
    }
}
