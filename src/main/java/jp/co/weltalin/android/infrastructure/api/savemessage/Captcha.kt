package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonClass

/**
 * An absent captchaPayload key leaves the field null rather than failing.
 */
@JsonClass(generateAdapter = true)
data class Captcha(
    val captchaPayload: CaptchaPayload? = null
)
