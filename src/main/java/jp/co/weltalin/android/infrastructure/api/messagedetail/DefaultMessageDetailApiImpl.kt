/*
 * Sends one JSON-RPC style POST asking the server for the display form of the given messages, and
 * turns the reply into an ApiResult. post serializes a PostRequest with Moshi and sends it through
 * Fuel on the IO dispatcher, with mail headers and a 5 second timeout. It then parses the body
 * into PostResponse, whose result or error field decides between Success and Failure. The nested
 * data classes mirror the JSON shapes of the request options and of the returned message tree,
 * where a Part can hold a nested ResultMessage. Each Failure built by post's own branches is
 * passed to the logger before it is returned.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import app.api.ApiResult
import app.api.getApiErrorFromFuelError
import app.api.getMailHeaders
import api.request.TokenProvider
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.httpPost
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Types
import jp.co.weltalin.android.infrastructure.api.ApiError
import jp.co.weltalin.android.infrastructure.api.Assortment
import jp.co.weltalin.android.infrastructure.api.Collaborations
import jp.co.weltalin.android.infrastructure.api.InboxServices
import jp.co.weltalin.android.infrastructure.api.MailAddress
import jp.co.weltalin.android.infrastructure.api.commons.MessageDetailRequestParam
import app.json.MoshiHolder
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging2.Logger
import app.messagedetail.imap.PostMessageDetailApi

/**
 * The constructor values are fixed per instance: baseUrl prefixes the endpoint path, and the other
 * two are passed to getMailHeaders on every call.
 */
class DefaultMessageDetailApiImpl(private val baseUrl: String, private val packageName: String, private val applicationVersionName: String) :
    PostMessageDetailApi {

    /**
     * The opt-in is needed for typeOf(...).javaType, which turns the reified Kotlin type into a
     * java.lang.reflect.Type that Moshi accepts.
     */
    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun post(
        tokenProvider: TokenProvider,
        params: List<MessageDetailRequestParam>
    ): ApiResult<PostResult> {

        // The whole body is one try expression whose value is returned, so every branch below must
        // yield an ApiResult or throw.
        return try {

            val url = RequestFactory.buildUrl(baseUrl)
            // A missing token stops the call before any network work. The exception has no
            // message, so the generic catch reports "Unknown Error".
            val token = tokenProvider.token ?: throw IllegalStateException()
            // map gives the request a new list rather than the caller's reference. The method
            // field keeps its default, so the body names "GetDisplayMessage".
            val requestBody =
                MoshiHolder.moshi.adapter(PostRequest::class.java).toJson(PostRequest(params = params.map { it }))

            // The response and result are kept from the returned triple. The status code is never
            // checked, so any body that arrives is parsed, whatever its HTTP status.
            val (_, httpResponse, result) = withContext(Dispatchers.IO) {
                // The blocking response() call runs on Dispatchers.IO, so the caller's dispatcher
                // is not held during the request.
                url
                    .httpPost()
                    .header(getMailHeaders(token, packageName, applicationVersionName))
                    .timeout(5000) // timeout is in millis
                    .body(requestBody)
                    .response()
            }
            val fuelError = result.component2()
            // A Fuel error is rethrown only when no body came back. If the server sends a body
            // with an error status, parsing continues so that an error object in it can still
            // become a Failure. For example, a timeout with empty data reaches the FuelError
            // catch, while a 500 carrying {"error":{...}} is handled by the error branch below.
            if (fuelError != null && httpResponse.data.isEmpty()) throw fuelError
            val json = String(httpResponse.data, Charsets.UTF_8)
            // Resolve the adapter from the response type; parameterized types are built on List
            val responseType = typeOf<PostResponse>()
            // PostResponse has no type arguments, so arguments is empty and the plain adapter for
            // PostResponse is used.
            val adapter: JsonAdapter<PostResponse> = if (responseType.arguments.isEmpty()) {
                MoshiHolder.moshi.adapter(responseType.javaType)
            } else {
                MoshiHolder.moshi.adapter(
                    Types.newParameterizedType(
                        List::class.java,
                        *responseType.arguments.map { it.type!!.javaType }.toTypedArray()
                    )
                )
            }
            // The !! turns a literal JSON null body into a NullPointerException. Malformed JSON
            // throws from fromJson. Both are mapped by the generic catch to a Failure with code
            // "unknown".
            val response = adapter.fromJson(json)!!
            // result is checked before error, so it wins when both are present. A reply with
            // neither yields Loading rather than Failure, and nothing is logged for it.
            when {
                response.result != null -> ApiResult.Success(response.result)
                response.error != null -> ApiResult.Failure(
                    code = response.error.code ?: "unknown",
                    errorMessage = response.error.message ?: "Unknown Error"
                )
                else -> ApiResult.Loading()
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so coroutine cancellation propagates instead of being
            // reported as a Failure. This catch must stay ahead of the Exception catch, which
            // would otherwise swallow it.
            throw e
        } catch (e: FuelError) {
            // Fuel errors with no body, such as timeouts or connection failures, are mapped by the
            // shared helper.
            getApiErrorFromFuelError(e)
        } catch (e: Exception) {
            // Any other exception becomes a Failure with code "unknown" and keeps the exception as
            // throwable for the log.
            ApiResult.Failure(code = "unknown", errorMessage = e.message ?: "Unknown Error", throwable = e)
        }.also {
            // also runs after whichever branch produced the value. Only Failure values are logged;
            // Success and Loading pass through unchanged.
            if (it is ApiResult.Failure) {
                Logger.NullLogger.log(it.code, it.errorMessage, it.throwable)
            }
        }
    }

    /**
     * Request envelope: Moshi writes the method name and the params list as the JSON body.
     */
    @JsonClass(generateAdapter = true)
    internal data class PostRequest(
        val method: String = "GetDisplayMessage",
        val params: List<MessageDetailRequestParam>
    )

    /**
     * Both fields are nullable, and post inspects them in order, result first.
     */
    @JsonClass(generateAdapter = true)
    data class PostResponse(val result: PostResult?, val error: ApiError?)

    internal object RequestFactory {
        val method: String = Method.POST.value
        fun buildUrl(baseUrl: String): String {
            // The query names the same method as PostRequest's default, so the two must change
            // together. baseUrl should not end in a slash, because one is inserted before gw; a
            // base ending in "/" would produce "//gw".
            return "$baseUrl/gw/jsonrpc?ymappid=YOUR_APP_ID&m=GetDisplayMessage&u=Jedi"
        }

        /**
         * Builds the same envelope post builds inline, with the default method name, but returns
         * it typed as Any.
         */
        fun buildRequest(params: List<MessageDetailRequestParam>): Any {
            return PostRequest(
                params = params
            )
        }
    }

    /**
     * Optional annotation settings; every field defaults to null.
     */
    @JsonClass(generateAdapter = true)
    data class AnnotateOption(
        val annotateText: String? = null,
        val annotateAttachment: Boolean? = null,
        val annotateUnique: Boolean? = null,
        val maxAnnotations: Int? = null,
        val usePreference: Boolean? = null,
        val excludeTerms: String? = null,
        /**
         * Types of terms to exclude from Annotations.
         */
        val excludeTypes: String? = null,
        /**
         * If set, only Annotations with Type values in it are returned.
         */
        val includeTypes: String? = null
    )

    @JsonClass(generateAdapter = true)
    data class QtAnnotate(
        val enable: Boolean? = null,
        val suppress: String? = null
    )

    /**
     * Per-message request options. Only messageId is required and is sent as "mid"; the rest
     * default to null.
     */
    @JsonClass(generateAdapter = true)
    data class RequestMessage(
        /**
         * A string that impacts how images are blocked.
         */
        val blockImages: String? = null,
        val restrictCSS: Boolean? = null,
        /**
         * A switch that helps to determine if cid: should be expanded into a fully qualified url.
         */
        val expandCIDReferences: Boolean? = null,
        /**
         * A switch that helps in scenarios where we need to make programmatic judgement
         * as to whether to display warnings or not.
         */
        val enableWarnings: Boolean? = null,
        /**
         * A string that represents the message id.
         */
        @Json(name = "mid")
        val messageId: String,
        val imgReplacementURL: String? = null
    )

    /**
     * One returned message. header and parts are non-null, so a reply missing either fails the
     * Moshi parse, and post reports that as a Failure with code "unknown".
     */
    @JsonClass(generateAdapter = true)
    data class ResultMessage(
        val cid: String?,
        val classification: Classification?,
        val collaborations: Collaborations?,
        @Json(name = "csid") val composeSessionId: String?,
        val flags: Flag?,
        val hasBlockedImages: Boolean?,
        val header: Header,
        val link: String?,
        val messageHeaders: MessageHeaders?,
        val mid: String?,
        @Json(name = "part") val parts: List<Part>,
        val snippet: String?,
        val sourceFolderInfo: GetMessageDetailCommonResponse.SourceFolderInfo?,
        val yqtClassId: String?,
        @Json(name = "assortment") val assortments: List<Assortment>?
    )

    /**
     * messageId, replyTo and sentDate are non-null, so a header missing any of them fails the
     * whole parse. Both dates are read as Int.
     */
    @JsonClass(generateAdapter = true)
    data class Header(
        val cc: List<MailAddress>?,
        val bcc: List<MailAddress>?,
        @Json(name = "dkauthstat") val dkAuthStat: DkAuthStat?,
        @Json(name = "domainkey") val domainKey: Boolean?,
        @Json(name = "domainkeyname") val domainKeyName: String?,
        val externalPopServer: String?,
        val from: MailAddress?,
        val inboxServices: InboxServices?,
        val inReplyTo: String?,
        val messageId: String,
        val receivedDate: Int?,
        val references: String?,
        @Json(name = "replyto") val replyTo: List<MailAddress>,
        @Json(name = "return-path") val returnPath: String?,
        val sender: String?,
        val sentDate: Int,
        val subject: String?,
        val subjectDir: String?,
        val to: List<MailAddress>?,
        @Json(name = "X-RocketMCarrier") val xRocketMCarrier: String?,
        @Json(name = "xapparentlyto") val xApparentlyTo: String?,
        val dmarc: Dmarc?,
        @Json(name = "dkim") val dKim: DKim?,
        val spf: Spf?,
        val spoofing: Boolean?
    )

    @JsonClass(generateAdapter = true)
    data class DKim(
        val domains: List<String>?,
        val result: String?
    )

    @JsonClass(generateAdapter = true)
    data class Spf(
        val clientIp: String?,
        val envelopeFrom: String?,
        val result: String?
    )

    @JsonClass(generateAdapter = true)
    data class Dmarc(
        val result: String?
    )

    @JsonClass(generateAdapter = true)
    data class DkAuthStat(
        val domain: String?,
        val result: String?
    )

    @JsonClass(generateAdapter = true)
    data class Classification(
        val version: String?
    )

    /**
     * A part may carry its own ResultMessage, which makes the parsed message tree recursive.
     */
    @JsonClass(generateAdapter = true)
    data class Part(
        val annotation: Annotation?,
        val contentId: String?,
        val disposition: String?,
        val dispParams: String?,
        val downloadUrl: String?,
        val downloadUrlV3: String?,
        val filename: String?,
        val internalDownloadUrl: String?,
        val isTruncated: Boolean?,
        val message: ResultMessage?,
        val partId: String?,
        /**
         * HTML メールでインライン画像がある場合に true
         */
        val referencedInline: Boolean?,
        val scanStatus: String?,
        val size: Long?,
        val subtype: String?,
        val text: String?,
        val textExtractionUrl: String?,
        @Json(name = "thumbnailurl")
        val thumbnailUrl: String?,
        val type: String?,
        val typeParams: String?,
        val yivPrefixNumber: String?
    )

    /**
     * Both fields are required and are read from capitalized JSON names.
     */
    @JsonClass(generateAdapter = true)
    data class Annotation(
        @Json(name = "AnnotationEntity")
        val annotationEntity: AnnotationEntity,
        @Json(name = "AnnotationSet")
        val annotationSet: AnnotationSet
    )

    @JsonClass(generateAdapter = true)
    data class AnnotationEntity(
        val context: String?,
        val endChar: String?,
        val startChar: String?,
        val text: String?,
        val type: String?,
        val weight: String?,
        val metaData: String?
    )

    @JsonClass(generateAdapter = true)
    data class AnnotationSet(
        val entities: String?
    )

    /**
     * Every flag except isRecent is a required Int, so a reply missing any of them fails parsing
     * of the enclosing message.
     */
    @JsonClass(generateAdapter = true)
    data class Flag(
        val hasAttachment: Int,
        val inAddressBook: Int,
        val isDeleted: Int,
        val isDraft: Int,
        val isFlagged: Int,
        val isForwarded: Int,
        val isHam: Int,
        val isRead: Int,
        val isRecent: Int?,
        val isReplied: Int,
        val isSpam: Int
    )

    @JsonClass(generateAdapter = true)
    data class MessageHeaders(
        val headerName: String?,
        val headerValue: String?
    )
}
