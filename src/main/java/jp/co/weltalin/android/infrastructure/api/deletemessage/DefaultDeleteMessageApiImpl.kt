/*
 * Sends an HTTP DELETE for the messages matching a query and turns the JSON reply into an
 * ApiResult. requestToken fetches a token from the TokenProvider, builds the URL through
 * DeleteMessageEndpoint.buildYmMessageUrl, adds the mail headers and awaits the call on the IO
 * dispatcher. ResponseConverter returns a preset empty DeleteResponse for an empty body, or parses
 * the body with Moshi. A result becomes Success, an error becomes Failure, and neither becomes
 * Loading. Fuel errors and other exceptions become a logged Failure, while cancellation is
 * rethrown.
 */
package jp.co.weltalin.android.infrastructure.api.deletemessage

import api.request.TokenProvider
import app.api.ApiResult
import app.api.getApiErrorFromFuelError
import app.api.getMailHeaders
import app.json.MoshiHolder
import com.github.kittinunf.fuel.httpDelete
import com.github.kittinunf.fuel.coroutines.await
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Types
import jp.co.weltalin.android.infrastructure.api.ApiError
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging2.Logger
import mail.imap.MailboxRequestApi
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf

class DefaultDeleteMessageApiImpl(
    private val baseUrl: String,
    private val packageName: String,
    private val applicationVersionName: String,
) : MailboxRequestApi {

    @Suppress("SpellCheckingInspection")
    override val mailboxId: String
        get() = "/ws/v3"

    object DeleteMessageEndpoint {
        fun createUrl(baseUrl: String, mailboxId: String, query: String): String {
            return "$baseUrl/mailboxes/@.id==$mailboxId/messages/@.select==q?q=$query&appid=YOUR_APP_ID"
        }

        /**
         * Same path as createUrl; only the name of the app id query parameter differs, ymappid
         * instead of appid.
         */
        fun buildYmMessageUrl(baseUrl: String, mailboxId: String, query: String): String {
            return "$baseUrl/mailboxes/@.id==$mailboxId/messages/@.select==q?q=$query&ymappid=YOUR_APP_ID"
        }

        val method: String = Method.DELETE.value

        /**
         * A null request gives the text of an empty JSON object; any other string is returned
         * unchanged.
         */
        fun createBody(request: String? = null): Any = request ?: "{}"
    }

    override suspend fun requestToken(
        mailboxId: String,
        requestParameter: String,
        tokenProvider: TokenProvider,
    ): ApiResult<Any> {
        return try {
            if (mailboxId == null) {
                throw IllegalStateException("mailbox Id is null.")
            }
            // A missing token throws here, and the generic catch turns it into Failure("unknown",
            // "Unknown Error") because the exception has no message.
            val mailToken = tokenProvider.getToken() ?: throw IllegalStateException()
            val url = DeleteMessageEndpoint.buildYmMessageUrl(baseUrl, mailboxId, requestParameter)
            val request = url
                .httpDelete()
                .header(getMailHeaders(mailToken, packageName, applicationVersionName))
                .timeout(5000)

            // The request runs on the IO dispatcher; an empty body yields the empty response.
            val body = withContext(Dispatchers.IO) {
                // ResponseConverter is typed as returning Any, so the result is cast back to
                // DeleteResponse.
                request.await(ResponseConverter(DeleteResponse(null, null)))
            } as DeleteResponse

            // Checking result first means a reply that has both result and error counts as
            // Success.
            if (body.result != null) {
                ApiResult.Success(body.result)
            } else if (body.error != null) {
                ApiResult.Failure(body.error.code ?: "unknown", body.error.message ?: "Unknown Error")
            } else {
                // Reached when the body has neither field, including an empty body, which maps to
                // DeleteResponse(null, null).
                ApiResult.Loading()
            }
        } catch (t: FuelError) {
            getApiErrorFromFuelError(t)
        } catch (t: CancellationException) {
            // Cancellation must not become a Failure, so it is rethrown, and this catch has to
            // come before the Exception catch that would otherwise take it.
            throw t
        } catch (t: Exception) {
            ApiResult.Failure("unknown", t.message ?: "Unknown Error", t)
        }.also {
            // Only failures are logged; Success and Loading pass through unchanged.
            when (it) {
                is ApiResult.Failure -> Logger.NullLogger.log(it.code, it.errorMessage, it.throwable)
                else -> {
                    // Do nothing
                }
            }
        }
    }

    /**
     * Moshi finds the matching adapter, DefaultDeleteMessageApiImpl_DeleteResponseJsonAdapter, by
     * this class name.
     */
    @JsonClass(generateAdapter = true)
    data class DeleteResponse(
        val result: Any?,
        val error: ApiError?,
    )

    private class ResponseConverter(private val response: Any) : ResponseDeserializable<Any> {
        @OptIn(ExperimentalStdlibApi::class)
        override fun deserialize(content: String): Any {
            // Moshi cannot parse empty input, so an empty body returns the object passed to the
            // constructor instead.
            return if (content.isEmpty()) {
                response
            } else {
                typeOf<DeleteResponse>().let { mainType ->
                    if (mainType.arguments.isEmpty()) {
                        MoshiHolder.moshi.adapter<DeleteResponse>(mainType.javaType)
                    } else {
                        val argumentTypes = mainType.arguments.map { it.type!!.javaType }
                        MoshiHolder.moshi.adapter<DeleteResponse>(
                            Types.newParameterizedType(List::class.java, *argumentTypes.toTypedArray())
                        )
                    }
                }
                    .fromJson(content)!!
            }
        }
    }
}
