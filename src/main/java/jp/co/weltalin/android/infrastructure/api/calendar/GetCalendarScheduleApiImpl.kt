/*
 * Fetches a one-day calendar notice count over HTTP and turns the outcome into an ApiResult.
 * fetchEvents builds the URL and headers from the token and guid, runs the blocking GET on the IO
 * dispatcher, and then branches on the status code. A 200 body is parsed through Moshi into
 * GetResponse and then Events. Its total is paired with the digits of an update-timestamp response
 * header. Failures come back as ApiResult.Failure values rather than being thrown, except
 * coroutine cancellation.
 */
package jp.co.weltalin.android.infrastructure.api.calendar

import app.api.ApiResult
import app.api.getApiErrorFromFuelError
import app.api.getCalendarHeaders
import api.request.TokenProvider
import app.calendar.api.GetCalendarEventsApi
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Types
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.httpGet
import app.json.MoshiHolder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.mail.model.ScheduleUpdate
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

class GetCalendarScheduleApiImpl(private val baseUrl: String) : GetCalendarEventsApi {

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun fetchEvents(
        guid: String,
        calendarUpdateDate: String,
        searchDate: String,
        tokenProvider: TokenProvider
    ): ApiResult<ScheduleUpdate> {
        try {
            // A missing token throws here and is caught by the generic Exception handler. Because
            // IllegalStateException() has no message, that handler returns Failure("unknown",
            // "Unknown Error", error).
            val token: String = tokenProvider.getToken() ?: throw IllegalStateException()
            // The same searchDate is sent as both start and end, so the query covers a single day.
            val url = baseUrl +
                    "/mail/noticelist" +
                    "?dtstart=" + searchDate +
                    "&dtend=" + searchDate +
                    "&appid=YOUR_APP_ID"
            val headers: Map<String, String> = getCalendarHeaders(token, guid)

            // The Fuel call blocks, so it runs on Dispatchers.IO. The timeout is given in
            // milliseconds.
            val (request, response, fetchResult) = withContext(Dispatchers.IO) {
                url.httpGet()
                   .header(headers)
                   .timeout(5000)
                   .response()
            }

            return when (response.statusCode) {
                200 -> {
                    val body = String(response.data, Charsets.UTF_8)
                    // Generic types are resolved as a parameterized List of their type arguments
                    val type = typeOf<GetResponse>()
                    val adapter: JsonAdapter<GetResponse> = if (type.arguments.isEmpty()) {
                        MoshiHolder.moshi.adapter(type.javaType)
                    } else {
                        MoshiHolder.moshi.adapter(
                            Types.newParameterizedType(
                                List::class.java,
                                *type.arguments.map { it.type!!.javaType }.toTypedArray()
                            )
                        )
                    }
                    // A body that is the literal null makes !! throw, and the generic catch
                    // reports it as an unknown failure. A missing events object fails the same way
                    // on the next line.
                    val result: GetResponse = adapter.fromJson(body)!!
                    val json = result.result ?: throw IllegalStateException()
                    val totalValue = json.total
                    // Keep only the digits of the update timestamp header
                    val header = response.headers.get("x-yjcal-data-updated").toString()
                        .replace("[^\\d]".toRegex(), "")

                    ApiResult.Success(ScheduleUpdate(header, totalValue))
                }
                304 ->{
                    ApiResult.Failure("304", "Not Modified.")
                }
                403 ->{
                    ApiResult.Failure("403", "Forbidden.")
                }
                else -> ApiResult.Failure("unknown", "Unknown Error", null)
            }
        } catch (error: FuelError) {
            val errorCode = error.response.statusCode.toString()
            return when (errorCode) {
                "304" ->{
                    ApiResult.Failure(errorCode, error.message ?: "Unknown Error")
                }
                else -> {
                    getApiErrorFromFuelError(error)
                }
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            return ApiResult.Failure("unknown", error.message ?: "Unknown Error", error)
        }
    }

    /**
     * The JSON key events maps to result. The field is nullable so that an absent key still
     * parses; fetchEvents rejects it afterwards.
     */
    @JsonClass(generateAdapter = true)
    data class GetResponse(
        @Json(name = "events") val result: Events?
    )

    @JsonClass(generateAdapter = true)
    data class Events(
        val total: Int
    )
}
