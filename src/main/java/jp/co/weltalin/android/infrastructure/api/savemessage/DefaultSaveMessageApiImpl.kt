package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Holds only nested classes. They are not inner, so they are built without an instance of this
 * class.
 */
internal class DefaultSaveMessageApiImpl {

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
     * subject and from are required and non-null. An empty from list still passes, since only
     * presence is checked. The recipient lists and messageIdRfc822 fall back to null when absent.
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
}
