/*
 * Deserializes a captcha payload that may carry either a new-style or an old-style response, and
 * exposes its key value and type through one result interface, preferring the new response when
 * both are present.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl

import app.mail.settings.VersionState

import com.google.gson.annotations.SerializedName

import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYmailJWSCaptchaResult
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSNewCaptchaResponse
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSOldCaptchaResponse

internal class JWSCaptchaModel {
    @SerializedName("captchaPayload")
    private var payload: JWSCaptchaPayload? = null

    fun getCaptchaValue(): String? = resolveCaptchaResult()?.turnKey

    /**
     * Falls back to UNDEFINED when there is no payload or neither response was present in the
     * JSON.
     */
    fun getCaptchaType(): VersionState = resolveCaptchaResult()?.captchaType ?: VersionState.UNDEFINED

    /** Prefers the new captcha response and falls back to the old one. */
    private fun resolveCaptchaResult(): IYmailJWSCaptchaResult? {
        return payload?.run {
            newResponse ?: oldResponse
        }
    }

    private class JWSCaptchaPayload {
        @SerializedName("turnkey")
        val newResponse: JWSNewCaptchaResponse? = null

        @SerializedName("createResponse")
        val oldResponse: JWSOldCaptchaResponse? = null
    }
}
