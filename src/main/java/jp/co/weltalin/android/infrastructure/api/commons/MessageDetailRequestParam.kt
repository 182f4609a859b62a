/*
 * Holds the parameters of a message detail request as a Moshi-serializable value. Only the folder
 * id is required; every other option is nullable and has a default. The nested annotation and
 * message types come from the message detail API implementation.
 */
package jp.co.weltalin.android.infrastructure.api.commons

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl

@JsonClass(generateAdapter = true)
data class MessageDetailRequestParam(
        @Json(name = "fid") val folderId: String,
        val enableRetry: Boolean? = null,
        val textToHtml: Boolean? = true,
        val htmlToText: Boolean? = null,
        val urlDetection: Boolean? = true,
        val urlDetectionLimit: Int? = null,
        val urlDetectionExtras: String? = null,
        val emailDetection: Boolean? = true,
        val emailDetectionLimit: Int? = null,
        val emailComposeUrl: String? = "mailto:%e%",
        val truncateAt: Int? = null,
        val charsetHint: String? = null,
        val displayPref: String? = "text/html",
        val ftpUrlDetection: Boolean? = null,
        val phoneNumDetection: Boolean? = null,
        @Json(name = "MessageHeaders") val messageHeaders: String? = null,
        @Json(name = "showFBInfo") val showFbInfo: Boolean? = null,
        @Json(name = "FBInfoTTL") val fbInfoTtl: Int? = null,
        val showConnections: Boolean? = null,
        val yosEnv: String? = null,
        @Json(name = "getAllMessageHeaders") val allMessageHeadersFlag: Boolean? = false,
        val bidiDetection: Boolean? = null,
        val overrideYivForYca: Boolean? = null,
        val qtAnnotate: DefaultMessageDetailApiImpl.QtAnnotate? = null,
        val annotateOption: DefaultMessageDetailApiImpl.AnnotateOption? = null,
        @Json(name = "message") val messages: List<DefaultMessageDetailApiImpl.RequestMessage>? = null
)
