/*
 * Extracts captcha request data from old-style captcha HTML; unlike the new variant it needs both
 * an id field and a token field, and accepts only image URLs under a fixed https host prefix.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl

import com.google.gson.annotations.SerializedName

internal class JWSOldCaptchaRequestParam(private val captcha: String?) : JWSCaptchaRequestParam() {
    @SerializedName("paramList")
    private var paramListQuery: String? = null

    override val params: Map<String, String>
        get() {
            return mutableMapOf<String, String>().also { map ->
                val captchaId = findFirstGroup(captcha, buildIdPattern(ID)) ?: return map
                // Both lookups must succeed before anything is put, so a missing id or token
                // yields an empty map rather than a partial one.
                val captchaCdata = findFirstGroup(captcha, buildIdPattern(TOKEN)) ?: return map
                with(map) {
                    put(ID, captchaId)
                    put(TOKEN, captchaCdata)
                    put(TYPE, TYPE_IMAGE)
                }
            }
        }

    override val answerParamName: String
        get() {
            return ANSWER
        }

    override val imageUrl: String?
        get() {
            return findFirstGroup(captcha, IMAGE_URL_PATTERN_TEXT)
        }

    override fun updateParamListQuery(paramListQuery: String) {
        this.paramListQuery = paramListQuery
    }

    companion object {
        private const val ANSWER = "captchaAnswer"
        private const val ID = "captchaVisualCaptchaId"
        /**
         * The quote before the URL is optional, and the capture stops at the first quote or
         * whitespace.
         */
        private const val IMAGE_URL_PATTERN_TEXT =
            "<img[^>]+src=\"?(https://captcha.example[^\"\\s]+)"
        private const val TOKEN = "captchaCdata"
        private const val TYPE = "captchaView"
        private const val TYPE_IMAGE = "visual"
    }
}
