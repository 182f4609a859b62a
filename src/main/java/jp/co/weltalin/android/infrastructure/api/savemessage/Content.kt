package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * JSON keys are capitalised (Turnkey, Mode, CaptchaScript, CSS, Javascript); every field is
 * optional and defaults to null.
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
