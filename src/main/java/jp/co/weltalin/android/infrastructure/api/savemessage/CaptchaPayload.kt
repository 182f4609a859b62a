package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonClass

/**
 * status and captcha_id are typed Any, so Moshi yields whatever JSON shape arrives.
 */
@JsonClass(generateAdapter = true)
data class CaptchaPayload(
    val createResponse: CreateResponse? = null,
    val status: Any? = null,
    val captcha_id: Any? = null,
    val turnkey: Turnkey? = null
)
