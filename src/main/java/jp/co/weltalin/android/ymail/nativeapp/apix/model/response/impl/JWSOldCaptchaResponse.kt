/*
 * Reads the turn key from the "Turnkey" field of a nested "Content" object, so Gson must find both
 * levels. If Content is missing, the key is null. The captcha type is always reported as OLD.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl

import app.mail.settings.VersionState
import com.google.gson.annotations.SerializedName
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYmailJWSCaptchaResult

class JWSOldCaptchaResponse : IYmailJWSCaptchaResult {
    @SerializedName("Content")
    private var content: JWSOldCaptchaContent? = null

    override val turnKey: String?
        get() = content?.turnKey

    override val captchaType: VersionState
        get() = VersionState.OLD

    private class JWSOldCaptchaContent {
        @SerializedName("Turnkey")
        var turnKey: String? = null
            private set
    }
}
