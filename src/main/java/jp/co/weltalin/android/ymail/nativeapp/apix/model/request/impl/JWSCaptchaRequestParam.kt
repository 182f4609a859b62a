package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl

import java.io.Serializable
import java.util.regex.Pattern

internal abstract class JWSCaptchaRequestParam : Serializable {
    abstract val imageUrl: String?

    abstract val answerParamName: String

    abstract fun updateParamListQuery(paramListQuery: String)

    abstract val params: Map<String, String>

    companion object {
        /** Builds a pattern that captures the value of the input field with the given name. */
        fun buildIdPattern(name: String): String {
            // For "captcha_id", this matches name="captcha_id" type="hidden" value="abc" and
            // captures abc. Quotes are optional, and the value stops at a quote or whitespace.
            return "name=\"?${name}[^>]+value=\"?([^\"\\s]+)"
        }

        /** Returns the first capture group of the first match, or null if there is none. */
        fun findFirstGroup(captchaHtml: String?, patternText: String): String? {
            // Null HTML gives null. The pattern is compiled anew on every call.
            return captchaHtml?.run {
                Pattern.compile(patternText).matcher(this).run {
                    if (find()) {
                        group(1)
                    } else {
                        null
                    }
                }
            }
        }
    }
}
