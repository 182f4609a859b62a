/*
 * Moshi-generated adapters turn these Kotlin data classes into the JSON body sent when a message
 * is saved, and back from the JSON the server answers with. On the request side, RequestMessage
 * nests RequestHeaders, DestinationFolder, RequestFlags and InReplyTo, which in turn holds a
 * MessageReference; addresses on both sides use MailAddress. On the response side, PostResponse
 * carries a PostResult or an ApiError, and PostResult wraps the ResponseMessage plus an optional
 * ResponseSimpleBody. A captcha challenge arrives as ResponseMessage.captcha and descends through
 * CaptchaPayload and CreateResponse into Status and Content. Non-null properties declared without
 * a default must appear in the JSON, so one missing required key makes the whole parse fail.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import jp.co.weltalin.android.infrastructure.api.ApiError
import jp.co.weltalin.android.infrastructure.api.Link

/**
 * The outer class holds no state or methods; it only encloses the nested types, so other code
 * refers to them as DefaultSaveMessageApiImpl.RequestMessage and so on.
 */
class DefaultSaveMessageApiImpl {

    @JsonClass(generateAdapter = true)
    data class RequestMessage(
        /** 単一メッセージのID */
        val id: String? = null,

        /** 更新時にバージョンを指定した場合のID */
        val immutableid: String? = null,

        /** 送信トランザクションの配信ID */
        val deliveryId: String? = null,

        /** 編集時メッセージとなるコンポーズセッション（csid） */
        @Json(name = "csid")
        val composeSessionId: String? = null,

        /** 重複したメッセージを排除するための編集データの一意の識別子 */
        val dedupId: Int? = null,

        /** フォルダ情報 */
        val folder: DestinationFolder,

        /** ユーザからのフラグをセットする */
        val flags: RequestFlags? = null,

        val headers: RequestHeaders,

        /** 新しいメッセージとなる場合にセットする */
        val newMessage: Boolean,

        /** 返信か転送している場合のみセットする */
        val inReplyTo: InReplyTo? = null,

        /** 所属する会話のID */
        val conversationId: String? = null,

        /** 外部アカウントのUID */
        @Json(name = "extAcctUid")
        val externalAccountUid: Int? = null,

        /** 外部アカウントのフラグ */
        @Json(name = "extAcctFlags")
        val externalAccountFlags: Int? = null,

        /** 外部アカウントのメッセージID */
        @Json(name = "extAcctMessageId")
        val externalAccountMessageId: String? = null,

        /** 外部アカウントのフォルダID */
        @Json(name = "extAcctFolderId")
        val externalAccountFolderId: String? = null,

        /** 外部アカウントの同期状態 */
        @Json(name = "extAcctSyncState")
        val externalAccountSyncState: List<String>? = null,

        /** 値を解除するフィールド */
        val unsetFields: List<String>? = null,

        /** 保存対象の修飾 */
        @Json(name = "decos")
        val decorations: List<String>? = null
    )

    /**
     * subject and from are required here, unlike in ResponseHeaders, where every address list and
     * the subject are optional; even an empty subject has to be passed as a string.
     */
    @JsonClass(generateAdapter = true)
    data class RequestHeaders(
        /** メール件名 */
        val subject: String,

        /** 送信元 */
        val from: List<MailAddress>,

        /** 送信先 */
        val to: List<MailAddress>? = null,

        /** 返信先 */
        val replyTo: List<MailAddress>? = null,

        /** Cc送信 */
        val cc: List<MailAddress>? = null,

        /** Bcc送信 */
        val bcc: List<MailAddress>? = null,

        /** RFC 822 フォーマットのメッセージID */
        val messageIdRfc822: String? = null
    )

    /** レスポンス Attachment 情報 */
    @JsonClass(generateAdapter = true)
    data class ResponseAttachment(
        /** 添付の表示方法 (ファイル添付・インライン) */
        val disposition: String? = null,
        /** ファイル名 */
        val filename: String? = null,
        /** パートID */
        val partId: String,
        /** ファイルサイズ */
        val size: Long,
        /** 添付ファイルのコンテントタイプ */
        val type: String,
        /** 添付ファイルのコンテントサブタイプ */
        val subtype: String? = null,

        /** コンテントID */
        val contentId: String? = null,

        /** 添付ファイルをダウンロードするためのURL */
        val downloadUrl: String,

        /** 添付ファイルを配信するための内部URL */
        val internalDownloadUrl: String? = null,

        /** テキスト添付ファイルの場合、その解析済みのテキストを提供するフェッチURL */
        val textExtractionUrl: String? = null,

        /** 画像添付ファイルの場合、リサイズされたサムネイルのフェッチURL */
        val thumbnailUrl: String? = null,

        /** テキスト方向指定の配列 */
        val bidi: List<String>? = null,

        /* ウイルス感染が疑われる場合の警告メッセージ */
        val virus: String? = null,

        /* アタッチされたファイルのスキャン結果 */
        val scanResult: String? = null,

        /* 画像の包含結果 */
        val included: String? = null,

        /* MessageLinks からマッピングされた値 */
        val referringLinks: List<String>? = null,

        /* object-id for the inline attachment */
        val objectId: String? = null,

        /* ドキュメントID */
        val documentId: String? = null,
    )

    /**
     * api通信のResponseデータ構造体群
     */
    @JsonClass(generateAdapter = true)
    data class ResponseFlags(
        val read: Boolean? = null,
        val flagged: Boolean? = null,
        val recent: Boolean? = null,
        val forwarded: Boolean? = null,
        val answered: Boolean? = null,
        val spam: Boolean? = null,
        val ham: Boolean? = null,
        val addressBook: Boolean? = null,
        val sent: Boolean? = null
    )

    /**
     * Headers as returned after saving. mimeDate and internalDate are the only fields without a
     * default, so a response lacking either date fails to decode, while a missing subject or
     * address list simply becomes null.
     */
    @JsonClass(generateAdapter = true)
    data class ResponseHeaders(
        val subject: String? = null,
        val from: List<MailAddress>? = null,
        val to: List<MailAddress>? = null,
        val replyTo: List<MailAddress>? = null,
        val cc: List<MailAddress>? = null,
        val bcc: List<MailAddress>? = null,
        val mimeDate: String,
        val internalDate: String,
        val messageIdRfc822: String? = null
    )

    /**
     * Folder record in the response. Apart from unread, link, oldV2Fid and bidi, every field is
     * required, so the folder JSON must carry id, name, types, total, softDeleted, uidNext,
     * uidValidity, acctId and highestModSeq; acctId is read into accountId.
     */
    @JsonClass(generateAdapter = true)
    data class Folder(
        val id: String,
        val name: String,
        val types: List<String>,
        val unread: Int? = null,
        val total: Int,
        val softDeleted: Int,
        val uidNext: Int,
        val uidValidity: Int,
        @Json(name = "acctId")
        val accountId: Int,
        val highestModSeq: Int,
        val link: Link? = null,
        val oldV2Fid: String? = null,
        val bidi: String? = null
    )

    /**
     * Shared by request and response. messageReference is required, so a reply or forward must
     * name the message it refers to, while replied and forwarded may be left null.
     */
    @JsonClass(generateAdapter = true)
    data class InReplyTo(
        val replied: Boolean? = null,
        val forwarded: Boolean? = null,
        val messageReference: MessageReference
    )

    /**
     * The upper-case CONTENT and LINK keys are mapped onto lower-case properties; both may be
     * missing.
     */
    @JsonClass(generateAdapter = true)
    data class Javascript(
        @Json(name = "CONTENT")
        val content: String? = null,
        @Json(name = "LINK")
        val link: String? = null
    )

    /**
     * Both parts of an address are optional, so an entry may carry only a name, only an email, or
     * neither.
     */
    @JsonClass(generateAdapter = true)
    data class MailAddress(
        val email: String? = null,
        val name: String? = null
    )

    /**
     * The wire key pid is read into partId; both values may be absent.
     */
    @JsonClass(generateAdapter = true)
    data class MessageReference(
        val id: String? = null,
        @Json(name = "pid")
        val partId: String? = null
    )

    /**
     * Outer envelope of the save response. Both fields are optional, so callers have to check
     * which one is set; nothing here stops both, or neither, from being present.
     */
    @JsonClass(generateAdapter = true)
    data class PostResponse(
        val result: PostResult? = null,
        val error: ApiError? = null
    )

    /**
     * message is required, so a result object without it fails to parse; simpleBody is optional.
     */
    @JsonClass(generateAdapter = true)
    data class PostResult(
        val simpleBody: ResponseSimpleBody? = null,
        val message: ResponseMessage
    )

    /**
     * Request-side flags. Unlike ResponseFlags, this class has notMyMail, phished and
     * senderCompromised but no addressBook or sent. A null flag is distinct from false.
     */
    @JsonClass(generateAdapter = true)
    data class RequestFlags(
        val read: Boolean? = null,
        val flagged: Boolean? = null,
        val recent: Boolean? = null,
        val forwarded: Boolean? = null,
        val answered: Boolean? = null,
        val ham: Boolean? = null,
        val spam: Boolean? = null,
        val notMyMail: Boolean? = null,
        val phished: Boolean? = null,
        val senderCompromised: Boolean? = null
    )

    /**
     * id and the dea key, read into deaFlag, are required. The optional folder reuses the full
     * Folder type, so when present it must satisfy all of Folder's required fields.
     */
    @JsonClass(generateAdapter = true)
    data class AppliedFilter(
        val id: String,
        @Json(name = "dea")
        val deaFlag: Boolean,
        val action: String? = null,
        val folder: Folder? = null,
    )

    @JsonClass(generateAdapter = true)
    data class CSS(
        @param:Json(name = "CONTENT")
        val content: String? = null,
        @param:Json(name = "LINK")
        val link: String? = null
    )

    /**
     * Wrapper found in ResponseMessage.captcha; the payload may be absent.
     */
    @JsonClass(generateAdapter = true)
    data class Captcha(
        val captchaPayload: CaptchaPayload? = null
    )

    /**
     * status and captchaId are typed Any?, so Moshi decodes them into whatever JSON value arrives:
     * a String, a Double for any number, a Boolean, a List or a Map. captcha_id is read into
     * captchaId.
     */
    @JsonClass(generateAdapter = true)
    data class CaptchaPayload(
        val createResponse: CreateResponse? = null,
        val status: Any? = null,
        @Json(name = "captcha_id")
        val captchaId: Any? = null,
        val turnkey: Turnkey? = null
    )

    /**
     * Both category and version are required; a classification object missing either fails to
     * decode.
     */
    @JsonClass(generateAdapter = true)
    data class Classification(
        val category: String,
        val version: String
    )

    /**
     * Capitalised keys such as Turnkey and CaptchaScript map onto camel-case properties. The
     * Turnkey key here is a plain string, unlike the Turnkey object type held by CaptchaPayload.
     */
    @JsonClass(generateAdapter = true)
    data class Content(
        @param:Json(name = "Turnkey")
        val turnkey: String? = null,
        @param:Json(name = "Mode")
        val mode: String? = null,
        @param:Json(name = "CaptchaScript")
        val captchaScript: String? = null,
        @param:Json(name = "CSS")
        val css: CSS? = null,
        @param:Json(name = "Javascript")
        val javascript: Javascript? = null
    )

    /**
     * The Status and Content keys are capitalised on the wire; either part may be absent.
     */
    @JsonClass(generateAdapter = true)
    data class CreateResponse(
        @param:Json(name = "Status")
        val status: Status? = null,
        @param:Json(name = "Content")
        val content: Content? = null
    )

    /**
     * id has no default, so Kotlin callers must always pass it, even as null.
     */
    @JsonClass(generateAdapter = true)
    data class DestinationFolder(
        val id: String?
    )

    /** 保存結果のシンプル本文 (HTML と添付) */
    @JsonClass(generateAdapter = true)
    data class ResponseSimpleBody(
        val html: String? = null,
        val attachments: List<ResponseAttachment>? = null
    )

    /**
     * The saved message as the API returns it. id is required; every other field may be absent.
     */
    @JsonClass(generateAdapter = true)
    data class ResponseMessage(
        val id: String,
        val deliveryId: String? = null,
        val bidi: List<String>? = null,
        val uid: String? = null,
        val uidl: String? = null,
        val size: Int? = null,
        val spame: String? = null,
        val sgscore: Int? = null,
        val captcha: Captcha? = null,
        @Json(name = "csid")
        val composeSessionId: String? = null,
        val dedupId: Long? = null,
        val assortmentCategories: List<String>? = null,
        val predictedHistory: String? = null,
        val appliedFilter: AppliedFilter? = null,
        val folder: Folder? = null,
        val flags: ResponseFlags? = null,
        val snippet: String? = null,
        val headers: ResponseHeaders? = null,
        val newMessage: Boolean? = null,
        val inReplyTo: InReplyTo? = null,
        val conversationId: String? = null,
        @Json(name = "extAcctUid")
        val externalAccountUid: Int? = null,
        @Json(name = "extAcctFlags")
        val externalAccountFlags: Int? = null,
        @Json(name = "extAcctMessageId")
        val externalAccountMessageId: String? = null,
        @Json(name = "extAcctFolderId")
        val externalAccountFolderId: String? = null,
        @Json(name = "extAcctSyncState")
        val externalAccountSyncState: List<String>? = null,
        val unsetFields: List<String>? = null,
        val schemaOrg: List<Schema>? = null,
        @Json(name = "decos")
        val decorations: List<String>? = null,
        val rankScore: Int? = null,
        val attachments: List<ResponseAttachment>? = null,
        val link: Link? = null,
        val classification: Classification? = null,
        val attachmentCount: Int? = null,
        val verifiedDomains: List<VerifiedDomains>? = null,
        val matched: Boolean? = null,
        val immutableid: String? = null,
        val modSeq: Int? = null
    )

    /**
     * Each schemaOrg entry carries a single optional string.
     */
    @JsonClass(generateAdapter = true)
    data class Schema(
        val schema: String? = null
    )

    /** Maps the capitalised Code and Msg keys; both default to null when absent. */
    @JsonClass(generateAdapter = true)
    data class Status(
        @Json(name = "Code")
        val code: String? = null,
        @Json(name = "Msg")
        val msg: String? = null
    )

    /**
     * Carries only a mobile value, which may be absent.
     */
    @JsonClass(generateAdapter = true)
    data class Turnkey(
        val mobile: String? = null
    )

    /**
     * domain is required, so every entry in verifiedDomains must carry one or the response fails
     * to decode.
     */
    @JsonClass(generateAdapter = true)
    data class VerifiedDomains(
        val domain: String
    )
}
