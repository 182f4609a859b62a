/*
 * Sends a DELETE request for the messages in one mailbox that match a query, then turns the JSON
 * reply into an ApiResult. requestMailboxToken builds the URL and headers from the constructor
 * values and the caller's token. It awaits the body through DeleteResponseConverter, then picks
 * Success, Failure or Loading depending on which reply field is set. Errors become Failure results
 * and are logged, while coroutine cancellation is rethrown.
 */
package jp.co.weltalin.android.infrastructure.api.emptyfolder

import api.request.TokenProvider
import app.api.ApiResult
import app.api.getApiErrorFromFuelError
import app.api.getMailHeaders
import app.json.MoshiHolder
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.coroutines.await
import com.github.kittinunf.fuel.httpDelete
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Types
import emptyfolder.MailboxTokenApi
import jp.co.weltalin.android.infrastructure.api.ApiError
import kotlinx.coroutines.CancellationException
import logging2.Logger
import java.lang.reflect.Type
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * These values are fixed per instance and feed the URL base and the headers of every request.
 */
internal class DefaultEmptyFolderApiImpl(
    private val baseUrl: String,
    private val packageName: String,
    private val applicationVersionName: String,
) : MailboxTokenApi {
    /**
     * Reply body shape; either field may be absent.
     */
    @JsonClass(generateAdapter = true)
    internal data class DeleteResponse(val result: Any?, val error: ApiError?)
    override suspend fun requestMailboxToken(
        mailboxId: String,
        tokenProvider: TokenProvider,
        requestParameter: String
    ): ApiResult<Any> {
        return try {
            val id = mailboxId ?: throw IllegalStateException()
            // A null token throws IllegalStateException, which the generic catch turns into a
            // Failure with code "unknown".
            val token = tokenProvider.getToken() ?: throw IllegalStateException()
            val httpRequest = "$baseUrl/mailboxes/@.id==$id/messages/@.select==q?q=$requestParameter&ymappid=YOUR_APP_ID".httpDelete()
                    .header(getMailHeaders(token, packageName, applicationVersionName))
                    .timeout(5_000) // 5秒timeout
            // An empty body yields the converter's fallback DeleteResponse(null, null), which ends
            // up as Loading below.
            val queryResponse: DeleteResponse = httpRequest
                .await(DeleteResponseConverter(DeleteResponse(null, null)))
            when {
                // Result is checked first, so a reply carrying both result and error becomes
                // Success.
                queryResponse.result != null -> {
                    ApiResult.Success(queryResponse.result)
                }
                queryResponse.error != null -> {
                    // A missing code or message falls back to "unknown" or "Unknown Error".
                    ApiResult.Failure(queryResponse.error.code ?: "unknown", queryResponse.error.message ?: "Unknown Error")
                }
                else -> {
                    ApiResult.Loading()
                }
            }
        }
        catch (e: FuelError) {
            getApiErrorFromFuelError(e)
        }
        catch (e: CancellationException) {
            // Must come before the Exception catch, since CancellationException is itself an
            // Exception; rethrowing keeps cancellation from being reported as a Failure.
            throw e
        }
        catch (e: Exception) {
            ApiResult.Failure("unknown", e.message ?: "Unknown Error", e)
        }.also {
            // Failures from every branch are logged here exactly once.
            if (it is ApiResult.Failure) {
                Logger.Api.log(it.code, it.errorMessage, it.throwable)

            }
        }
    }
    /**
     * シンプルな converter
     * デフォルトで同じ値を返す
     */
    internal class DeleteResponseConverter(private val response: DeleteResponse) :
        ResponseDeserializable<DeleteResponse> {
        @OptIn(ExperimentalStdlibApi::class)
        override fun deserialize(content: String): DeleteResponse {
            // An empty body returns the instance given to the constructor.
            return if (content.isEmpty()) {
                response
            } else {
                val adapter: JsonAdapter<DeleteResponse> = typeOf<DeleteResponse>().let { mainType ->
                    if (mainType.arguments.isEmpty()) {
                        MoshiHolder.moshi.adapter<DeleteResponse>(mainType.javaType)
                    } else {
                        // Generic types are read as a List parameterized by the type arguments
                        val types: Array<Type> = mainType.arguments.map { it.type!!.javaType }.toTypedArray()
                        MoshiHolder.moshi.adapter<DeleteResponse>(Types.newParameterizedType(List::class.java, *types))
                    }
                }
                // If the JSON is the literal null, fromJson returns null and the !! throws
                // NullPointerException.
                adapter.fromJson(content)!!
            }
        }
    }
}
