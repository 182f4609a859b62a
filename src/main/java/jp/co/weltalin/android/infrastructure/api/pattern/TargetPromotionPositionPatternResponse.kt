/*
 * Models a promotion pattern response: a scenario id and version wrapping a pattern whose
 * configuration holds banner, button, URL, domain and OS and app version range strings, several of
 * them nullable. toJson2 and fromJson convert through the shared MoshiHolder.moshi instance and
 * swallow exceptions, returning "{}" or null instead.
 */
package jp.co.weltalin.android.infrastructure.api.pattern

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Types
import app.json.MoshiHolder
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@JsonClass(generateAdapter = true)
data class TargetPromotionPositionPatternResponse(
    val scenarioId: String,
    val version: Int,
    val pattern: Pattern
) {

    @JsonClass(generateAdapter = true)
    data class Pattern(
        val id: String,
        val configuration: Configuration
    )

    @JsonClass(generateAdapter = true)
    data class Configuration(
        val bannerImageUrl: String,
        val positiveButtonText: String?,
        val negativeButtonText: String?,
        val url: String,
        val allowedDomains: String?,
        val allowedUrls: String?,
        val updateDate: String,
        val adHiddenUserInvisible: String?,
        val maxOsVersion: String?,
        val minOsVersion: String?,
        val maxAppVersion: String?,
        val minAppVersion: String?,
    )

    /** @suppress **/
    fun toJson2(): String {
        /**
         * Any exception thrown while serializing yields the literal "{}" instead of propagating to
         * the caller.
         */
        return try {
            MoshiHolder.moshi.adapter(TargetPromotionPositionPatternResponse::class.java).toJson(this)
        } catch (e: Exception) {
            "{}"
        }
    }

    /** @suppress **/
    companion object Companion {
        // Returns null when the JSON cannot be parsed.
        @OptIn(ExperimentalStdlibApi::class)
        fun fromJson(json: String): TargetPromotionPositionPatternResponse? {
            return try {
                val adapter: JsonAdapter<TargetPromotionPositionPatternResponse> =
                    typeOf<TargetPromotionPositionPatternResponse>().let { mainType ->
                        if (mainType.arguments.isEmpty()) {
                            MoshiHolder.moshi.adapter(mainType.javaType)
                        } else {
                            MoshiHolder.moshi.adapter(
                                Types.newParameterizedType(
                                    List::class.java,
                                    *mainType.arguments.map { it.type!!.javaType }.toTypedArray()
                                )
                            )
                        }
                    }
                // The !! turns a null result, such as from the JSON text null, into an exception.
                // The catch converts it to null, just as it does for malformed JSON or a missing
                // required field.
                adapter.fromJson(json)!!
            } catch (e: Exception) {
                null
            }
        }
    }
}
