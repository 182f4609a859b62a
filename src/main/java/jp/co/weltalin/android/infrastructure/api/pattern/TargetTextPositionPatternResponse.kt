/*
 * Describes the scenario response for a text position pattern: a scenario id, an integer version,
 * and a pattern that pairs an id with a text configuration. It also has helpers that serialize and
 * parse the response through the shared MoshiHolder instance. Both helpers catch every Exception,
 * returning "{}" or null instead of throwing.
 */
package jp.co.weltalin.android.infrastructure.api.pattern

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Types
import app.json.MoshiHolder
import kotlin.reflect.KType
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@JsonClass(generateAdapter = true)
data class TargetTextPositionPatternResponse(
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
     * Only body, url and updateDate are non-null; the other fields may be absent or null in JSON.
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

    fun toJsonString(): String {
        return try {
            val adapter = MoshiHolder.moshi.adapter(TargetTextPositionPatternResponse::class.java)
            adapter.toJson(this)
        } catch (e: Exception) {
            "{}"
        }
    }

    companion object {
        @OptIn(ExperimentalStdlibApi::class)
        fun parse(json: String): TargetTextPositionPatternResponse? {
            return try {
                val type: KType = typeOf<TargetTextPositionPatternResponse>()
                // typeOf on this class has no type arguments, so the adapter is resolved from the
                // class's Java type.
                val adapter: JsonAdapter<Any> = if (type.arguments.isEmpty()) {
                    MoshiHolder.moshi.adapter(type.javaType)
                } else {
                    MoshiHolder.moshi.adapter(
                        Types.newParameterizedType(
                            List::class.java,
                            *type.arguments.map { it.type!!.javaType }.toTypedArray()
                        )
                    )
                }

                // as? gives null rather than throwing if the decoded value is not this class; a
                // JSON literal null also ends up as null.
                adapter.fromJson(json) as? TargetTextPositionPatternResponse
            } catch (e: Exception) {
                null
            }
        }
    }
}
