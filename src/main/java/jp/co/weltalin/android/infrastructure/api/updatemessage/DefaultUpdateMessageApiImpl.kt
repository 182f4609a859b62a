/*
 * Posts an update for a mailbox's messages as JSON and turns the reply into an ApiResult.
 * postUpdateMessage gets a token, builds the URL through RequestFactory, serializes the caller's
 * body with the shared Moshi instance, and sends it on the IO dispatcher. It then parses the reply
 * with PostResponseConverter. A parsed error object, a FuelError or any other exception becomes a
 * Failure, which is logged before being returned. Request bodies can be made with
 * RequestFactory.createRequest from the nested Actions and Message classes.
 */
package jp.co.weltalin.android.infrastructure.api.updatemessage

import app.api.ApiResult
import app.api.getApiErrorFromFuelError
import app.api.getMailHeaders
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.coroutines.await
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Types
import app.json.MoshiHolder
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import logging2.Logger
import app.telsatro.MailboxPostApi
import api.request.TokenProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Default implementation of MailboxPostApi interface.
 *
 * @param baseUrl Base url of the API.
 * @param packageName App package name for the request headers.
 * @param applicationVersionName App version name for the request headers.
 */
class DefaultUpdateMessageApiImpl(
    private val baseUrl: String,
    private val packageName: String,
    private val applicationVersionName: String,
) : MailboxPostApi {
    /**
     * Fixed path segment reported as this API's name; the URL built below comes from baseUrl and
     * does not use it.
     */
    override val apiName: String
        get() = "/ws/v3"

    /**
     * Every outcome except coroutine cancellation comes back as an ApiResult rather than being
     * thrown.
     */
    override suspend fun postUpdateMessage(
        mailboxId: String,
        tokenProvider: TokenProvider,
        query: String,
        request: Any,
    ): ApiResult<PostResponse> {
        val result: ApiResult<PostResponse> = try {
            val requiredMailboxId = mailboxId ?: throw IllegalStateException()
            // A null token sends no request and ends as an "unknown" Failure through the generic
            // handler.
            val authToken = tokenProvider.getToken() ?: throw IllegalStateException()
            // With query "abc", the URL ends in "/messages/@.select==q?q=abc&ymappid=" followed by
            // the app id value.
            val url = RequestFactory.buildYmMessagesUrl(baseUrl, requiredMailboxId, query)
            // The adapter for Any chooses its serializer from the request's runtime class.
            val encoded = MoshiHolder.moshi.adapter(Any::class.java).toJson(request)
            val headers = getMailHeaders(authToken, packageName, applicationVersionName)
            // The timeout is 5000 ms; a timeout surfaces as a FuelError and is mapped by that
            // handler.
            val httpRequest = url.httpPost()
                .header(headers)
                .timeout(5000)
            val response = httpRequest.body(encoded)
            // Fallback handed to the converter, so a reply with an empty body still yields a
            // PostResponse.
            val responseStr = PostResponse(null, null)
            // Sends the request on the IO dispatcher; an empty body yields responseStr.
            val responseObj = withContext(Dispatchers.IO) { response.await(PostResponseConverter(responseStr)) } as PostResponse
            val error = responseObj.error
            when {
                // A missing code or message is replaced with "unknown" or "Unknown Error", so
                // every Failure carries both.
                error != null -> ApiResult.Failure(code = error.code ?: "unknown", errorMessage = error.message ?: "Unknown Error")
                else -> ApiResult.Success(responseObj)
            }
        } catch (e: FuelError) {
            // This handler sits before the generic one so FuelError errors are mapped by
            // getApiErrorFromFuelError instead of becoming "unknown".
            getApiErrorFromFuelError(e)
        } catch (e: CancellationException) {
            // Rethrown so cancellation reaches the caller. CancellationException is itself an
            // Exception, so this handler must stay above the generic one.
            throw e
        } catch (e: Exception) {
            ApiResult.Failure(code = "unknown", errorMessage = e.message ?: "Unknown Error", throwable = e)
        }
        // Only failures are logged; a Success is returned without logging.
        if (result is ApiResult.Failure) {
            Logger.NullLogger.log(result.code, result.errorMessage, result.throwable)
        }
        return result
    }

    /**
     * Turns the raw response text into a PostResponse and keeps the fallback used when the body is
     * empty.
     */
    class PostResponseConverter(private val response: PostResponse) : ResponseDeserializable<Any> {
        @OptIn(ExperimentalStdlibApi::class)
        override fun deserialize(content: String): Any {
            // Empty content never reaches Moshi, which cannot parse empty input.
            if (content.isEmpty()) {
                return response
            }
            val type = typeOf<PostResponse>()
            // If PostResponse has no type arguments, an adapter for its own class is used.
            // Otherwise the adapter is for a List parameterized by those arguments.
            val responseAdapter = if (type.arguments.isEmpty()) {
                MoshiHolder.moshi.adapter<PostResponse>(type.javaType)
            } else {
                val argType = type.arguments.map { it.type!!.javaType }
                        .toTypedArray()
                MoshiHolder.moshi.adapter<PostResponse>(Types.newParameterizedType(List::class.java, *argType))
            }
            // A JSON literal null makes fromJson return null, so the !! throws and the call ends
            // as a Failure instead of a Success.
            return responseAdapter.fromJson(content)!!
        }
    }

    /**
     * Builds request bodies and message URLs for this API.
     */
    object RequestFactory {
        /**
         * Wraps the actions and message in a PostRequest; actions is null unless given.
         */
        fun createRequest(
            actions: Actions? = null,
            message: Message,
        ): Any = PostRequest(
            actions = actions,
            message = message,
        )

        /**
         * Same URL as buildYmMessagesUrl but with an appid parameter. A null query leaves out the
         * q= parameter entirely.
         */
        fun buildMessagesUrl(
            baseUrl: String,
            mailboxId: String,
            query: String?,
        ): String = if (query == null) {
            "$baseUrl/mailboxes/@.id==$mailboxId/messages/@.select==q?&appid=APP_ID_PLACEHOLDER"
        } else {
            "$baseUrl/mailboxes/@.id==$mailboxId/messages/@.select==q?q=$query&appid=APP_ID_PLACEHOLDER"
        }

        /**
         * Builds the messages url with the ymappid parameter.
         */
        fun buildYmMessagesUrl(
            baseUrl: String,
            mailboxId: String,
            query: String?,
        ): String = if (query == null) {
            "$baseUrl/mailboxes/@.id==$mailboxId/messages/@.select==q?&ymappid=APP_ID_PLACEHOLDER"
        } else {
            "$baseUrl/mailboxes/@.id==$mailboxId/messages/@.select==q?q=$query&ymappid=APP_ID_PLACEHOLDER"
        }
        /**
         * HTTP method name for these requests, taken from Fuel's Method.POST.
         */
        val method: String = Method.POST.value
    }

    /**
     * Per-request options sent next to the message; every field defaults to null.
     */
    @JsonClass(generateAdapter = true)
    data class Actions(
        val applyDedup: Boolean? = null,
        val allowDedupIdUpdate: Boolean? = null,
        val taskExpiry: Long? = null,
        val assortmentFeedback: Boolean? = null,
    )

    /**
     * Folder to put the message in, with its assortments.
     */
    @JsonClass(generateAdapter = true)
    data class Folder(
        val assortments: List<Assortment>? = null,
        val id: String? = null,
    )

    @JsonClass(generateAdapter = true)
    data class Assortment(
        val category: String? = null,
    )

    /**
     * Message flag states; each defaults to null, so a caller can set just some of them.
     */
    @JsonClass(generateAdapter = true)
    data class Flags(
        val answered: Boolean? = null,
        val draft: Boolean? = null,
        val flagged: Boolean? = null,
        val forwarded: Boolean? = null,
        val ham: Boolean? = null,
        val inAddressBook: Boolean? = null,
        val recent: Boolean? = null,
        val read: Boolean? = null,
        val softDeleted: Boolean? = null,
        val spam: Boolean? = null,
        val sent: Boolean? = null,
        val vacationReply: Boolean? = null,
        val notMyMail: Boolean? = null,
        val phished: Boolean? = null,
        val senderCompromised: Boolean? = null,
        val stateDeleted: Boolean? = null,
        val stateNew: Boolean? = null,
    )

    /**
     * One link between the message and a calendar entry, with its status and start date and time
     * kept as strings.
     */
    @JsonClass(generateAdapter = true)
    data class CalendarLink(
        val id: String? = null,
        val status: String? = null,
        val startDate: String? = null,
        val startTime: String? = null,
    )

    /**
     * Calendar analysis status of the message and its calendar links.
     */
    @JsonClass(generateAdapter = true)
    data class Calendar(
        val analysisStatus: String? = null,
        val links: List<CalendarLink>? = null,
    )

    /**
     * Groups the calendar data under its own key in the message body.
     */
    @JsonClass(generateAdapter = true)
    data class Collaborations(
        val calendar: Calendar? = null,
    )

    @JsonClass(generateAdapter = true)
    data class Message(
        val folder: Folder? = null,
        val flags: Flags? = null,
        @Json(name = "extAcctUid") val extraAccountUid: Int? = null,
        @Json(name = "extAcctFlags") val extraAccountFlags: Int? = null,
        @Json(name = "extAcctMessageId") val extraAccountMessageId: String? = null,
        @Json(name = "extAcctFolderId") val extraAccountFolderId: String? = null,
        @Json(name = "extAcctSyncState") val extraAccountSyncState: String? = null,
        val dedupId: Int? = null,
        val unsetFields: List<String>? = null,
        val collaborations: Collaborations? = null,
    )
}
