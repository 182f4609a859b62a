/*
 * Common view of a captcha response: its turn key and which captcha version produced it.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response

import app.mail.settings.VersionState

interface IYmailJWSCaptchaResult {
    val turnKey: String?
    val captchaType: VersionState
}
