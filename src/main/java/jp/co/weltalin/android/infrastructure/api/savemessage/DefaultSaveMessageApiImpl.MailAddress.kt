package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonClass

/**
 * Both fields are optional, so an empty JSON object parses to two nulls.
 */
@JsonClass(generateAdapter = true)
data class MailAddress(
    val email: String? = null,
    val name: String? = null
)
