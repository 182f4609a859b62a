/*
 * Defines the JSON response model for a mailbox message search and a helper that builds the search
 * request. Moshi-generated adapters parse the reply into GetResponse, which carries either a
 * GetResult or an ApiError. A GetResult holds the matched messages, and each message nests its
 * folder, headers, flags and attachments, plus optional DKIM, SPF and DMARC results. SearchRequest
 * is stateless: it gives the HTTP method string, puts the mailbox id and query into the request
 * URL, and supplies a body.
 */
package jp.co.weltalin.android.infrastructure.api.getmessage

import http.HttpMethod
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import jp.co.weltalin.android.infrastructure.api.ApiError
import jp.co.weltalin.android.infrastructure.api.Assortment
import jp.co.weltalin.android.infrastructure.api.Collaborations
import jp.co.weltalin.android.infrastructure.api.InboxServices
import jp.co.weltalin.android.infrastructure.api.Link
import jp.co.weltalin.android.infrastructure.api.MailAddress

/**
 * Implements HasBase by fixing the path prefix; none of the constructor values are read inside
 * this class.
 */
class DefaultGetMessageApiImpl(private val baseUrl: String, private val packageName: String, private val applicationVersionName: String):
    HasBase
{

    override val base: String = "/ws/v3"

    // Both fields are nullable, so callers must check which one the server filled in; a reply with
    // neither still parses.
    @JsonClass(generateAdapter = true)
    data class GetResponse(
        val result: GetResult?,
        val error: ApiError?,
    )

    @JsonClass(generateAdapter = true)
    data class GetResult(
        val messages: List<Message>,
        val query: Query,
        val rankType: String?,
        val totalMatches: Int?
    )

    // With codegen adapters, a missing or null value for any non-nullable field here, such as uid
    // or uidl, makes parsing throw instead of yielding a partial Message.
    @JsonClass(generateAdapter = true)
    data class Message(
        val assortmentCategories: List<String>,
        val attachmentCount: Int,
        val collaborations: Collaborations?,
        val conversationId: String,
        val externalPopAccount: String?,
        val flags: Flag,
        val folder: Folder,
        val attachments: List<Attachment>?,
        val headers: Headers,
        val id: String,
        val matched: Boolean?,
        val modSeq: String,
        val rankScore: Float?,
        val size: String,
        val snippet: String?,
        val uid: String,
        val uidl: String
    )

    // The server key acctId is read into accountId.
    @JsonClass(generateAdapter = true)
    data class Folder(
        @Json(name = "acctId")
        val accountId: Int,
        val assortments: List<Assortment>,
        val bidi: List<String>,
        val highestModSeq: Int,
        val id: String,
        val link: Link,
        val name: String,
        val oldV2Fid: String,
        val softDeleted: Int,
        val total: Int,
        val types: List<String>,
        val uidNext: Int,
        val uidValidity: Int,
        val unread: Int,
    )

    // The address lists must be present, even if empty, while the authentication results and the
    // spoofing marker may be absent.
    @JsonClass(generateAdapter = true)
    data class Headers(
        val cc: List<MailAddress>,
        val date: String,
        val from: List<MailAddress>,
        val inboxServices: InboxServices?,
        val inReplyTo: String?,
        val internalDate: String,
        val references: String?,
        val replyTo: List<MailAddress>,
        val subject: String?,
        val to: List<MailAddress>,
        val xApparentlyTo: String,
        val dkim: Dkim?,
        val spf: Spf?,
        val dmarc: Dmarc?,
        val spoofing: Boolean?,
    )
    @JsonClass(generateAdapter = true)
    data class Dkim(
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
    data class Attachment(
        val partId: String?,
        val thumbnailUrl: String?
    )

    // Every flag is nullable, so a flag the server omits reads as null, which is distinct from
    // false; the snake_case keys are mapped to camelCase names.
    @JsonClass(generateAdapter = true)
    data class Flag(
        val read: Boolean?,
        val answered: Boolean?,
        val certified: Boolean?,
        val connection: Boolean?,
        val deleted: Boolean?,
        val draft: Boolean?,
        val flagged: Boolean?,
        val forwarded: Boolean?,
        @Json(name = "in_address_book") val inAddressBook: Boolean?,
        val ham: Boolean?,
        val recent: Boolean?,
        val seen: Boolean?,
        @Json(name = "soft_deleted") val softDeleted: Boolean?,
        val uue: Boolean?
    )

    @JsonClass(generateAdapter = true)
    data class Query(
        val base: String?,
        val options: String?,
        val token: String?,
        val type: String?
    )

    object SearchRequest {
        val method = HttpMethod.GET.value

        // The outer class's baseUrl is not used here, so the caller passes it in. For example,
        // baseUrl "B", mailboxId "7" and query "x" give
        // "B/mailboxes/@.id==7/messages/@.select==q?q=x" followed by the fixed appid parameter.
        fun buildSearchUrl(baseUrl: String, mailboxId: String, query: String): String {
            return "$baseUrl/mailboxes/@.id==${mailboxId}/messages/@.select==q?q=${query}&appid=YOUR_APP_ID"
        }

        // Falls back to an empty JSON object when no request body is given
        fun bodyOrEmpty(request: String? = null): Any {
            // The declared type is Any, but both branches return a String.
            return request ?: "{}"
        }
    }
}
