/*
 * Gson fills the turn key from the top-level "mobile" field, and the private setter keeps it
 * read-only elsewhere. The captcha type is always reported as NEW.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl

import app.mail.settings.VersionState
import com.google.gson.annotations.SerializedName
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYmailJWSCaptchaResult

class JWSNewCaptchaResponse : IYmailJWSCaptchaResult {
    @SerializedName("mobile")
    final override var turnKey: String? = null
        private set

    override val captchaType: VersionState
        get() = VersionState.NEW
}
