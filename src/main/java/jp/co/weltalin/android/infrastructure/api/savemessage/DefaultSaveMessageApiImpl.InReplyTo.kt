package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonClass

/**
 * messageReference is required; the replied and forwarded flags stay null when absent.
 */
@JsonClass(generateAdapter = true)
data class InReplyTo(
    val replied: Boolean? = null,
    val forwarded: Boolean? = null,
    val messageReference: MessageReference
)
