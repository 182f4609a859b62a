/*
 * Extracts captcha request data from new-style captcha HTML with regular expressions; each
 * property re-parses the stored HTML on every access, and the paramList query is kept only so it
 * is serialized.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl

import com.google.gson.annotations.SerializedName

internal class JWSNewCaptchaRequestParam(private val captcha: String?) : JWSCaptchaRequestParam() {
    @SerializedName("paramList")
    private var paramListQuery: String? = null

    override val params: Map<String, String>
        get() {
            return mutableMapOf<String, String>().also { map ->
                val captchaId = findFirstGroup(captcha, buildIdPattern(ID)) ?: return map
                with(map) {
                    put(ID, captchaId)
                    put(TYPE, "img")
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
        private const val ANSWER = "captcha_answer"
        private const val ID = "captcha_id"
        private const val IMAGE_URL_PATTERN_TEXT = "<img[^>]+src=\"([^\"]+)\""
        private const val TYPE = "captcha_type"
    }
}
