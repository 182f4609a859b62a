/*
 * Defines the JSON body types that Moshi maps for this package. Each is marked
 * @JsonClass(generateAdapter = true), so Moshi uses a dedicated adapter class for it instead of
 * reflection; the Actions, Captcha and DestinationFolder adapters follow.
 */
package jp.co.weltalin.android.infrastructure.api.sendmessage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

internal interface DefaultSendMessageApiImpl {

    @JsonClass(generateAdapter = true)
    data class Message(
        val id: String,
        @Json(name = "csid")
        val composeSessionId: String,
        val sentStatus: SentStatus
    )

    @JsonClass(generateAdapter = true)
    data class SentStatus(
        val code: String,
        val count: String
    )

    /**
     * Every member is nullable, and all but composeSessionId default to null, so a request can
     * carry just the session and leave its three nested parts unset.
     */
    @JsonClass(generateAdapter = true)
    data class PostRequest(
        @Json(name = "csid")
        val composeSessionId: String?,
        val destinationFolder: DestinationFolder? = null,
        val captcha: Captcha? = null,
        val actions: Actions? = null
    )

    @JsonClass(generateAdapter = true)
    data class DestinationFolder(val id: String? = null)

    @JsonClass(generateAdapter = true)
    data class Captcha(val paramList: String? = null)

    @JsonClass(generateAdapter = true)
    data class Actions(val applyDraftsCleanup: Boolean? = null, val responseMessageV2: Boolean? = null)
}
