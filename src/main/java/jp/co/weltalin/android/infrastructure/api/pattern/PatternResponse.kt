/*
 * Models a Moshi-serializable response carrying a scenario id, a version and a pattern whose
 * configuration holds display text, a URL, allow-lists and version bounds, all as strings. The
 * companion's fromJson parses a JSON string into this model and toJson writes it back, both
 * through the shared MoshiHolder.moshi instance, and each returns a fallback instead of throwing.
 */
package jp.co.weltalin.android.infrastructure.api.pattern

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Types
import app.json.MoshiHolder
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@JsonClass(generateAdapter = true)
data class PatternResponse(
    val scenarioId: String,
    val version: Int,
    val pattern: Pattern
) {
    @JsonClass(generateAdapter = true)
    data class Pattern(
        val id: String,
        val configuration: Configuration
    )

    /**
     * Nullable fields may be missing or null in the JSON, while a missing body, url or updateDate
     * makes parsing fail.
     */
    @JsonClass(generateAdapter = true)
    data class Configuration(
        val title: String?,
        val body: String,
        val url: String,
        val allowedDomains: String?,
        val allowedUrls: String?,
        val updateDate: String,
        val adHiddenUserInvisible: String?,
        val maxOsVersion: String?,
        val minOsVersion: String?,
        val maxAppVersion: String?,
        val minAppVersion: String?
    )

    companion object {
        /**
         * The opt-in is required because KType.javaType is marked experimental in the standard
         * library.
         */
        @OptIn(ExperimentalStdlibApi::class)
        fun fromJson(json: String): PatternResponse? {
            return try {
                // Types with arguments are resolved as a parameterized List of those arguments
                val adapter: JsonAdapter<PatternResponse> = typeOf<PatternResponse>().let { mainType ->
                    if (mainType.arguments.isEmpty()) {
                        MoshiHolder.moshi.adapter(mainType.javaType)
                    } else {
                        val argumentTypes = mainType.arguments.map { it.type!!.javaType }.toTypedArray()
                        MoshiHolder.moshi.adapter(
                            Types.newParameterizedType(List::class.java, *argumentTypes)
                        )
                    }
                }
                // The !! turns a JSON literal null into an exception, so the catch below returns
                // null for that case too.
                adapter.fromJson(json)!!
            } catch (_: Exception) {
                // Malformed JSON and missing required fields likewise produce null rather than an
                // exception.
                null
            }
        }
    }

    fun toJson(): String {
        return try {
            // If serialization throws, the caller receives "{}" instead.
            MoshiHolder.moshi.adapter(PatternResponse::class.java).toJson(this)
        } catch (_: Exception) {
            "{}"
        }
    }
}
