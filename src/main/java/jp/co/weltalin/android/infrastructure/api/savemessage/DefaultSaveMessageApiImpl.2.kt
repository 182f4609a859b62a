package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonClass

class DefaultSaveMessageApiImpl {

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
     * mimeDate and internalDate are non-null with no default, so the generated Moshi adapter
     * throws when either is missing or null; every other field falls back to null.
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
}
