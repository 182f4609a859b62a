package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonClass

/**
 * Each flag is nullable with a null default, so a flag can stay unset rather than false.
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
