/*
 * Converts TargetPromotionPositionPatternResponse to and from JSON with the top-level keys
 * scenarioId, version and pattern, passing the nested pattern object to a Pattern adapter obtained
 * from Moshi. Parsing gathers fields into nullable locals, skips unknown keys and requires all
 * three, while serializing writes them in a fixed order.
 */
package jp.co.weltalin.android.infrastructure.api.pattern

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

internal class TargetPromotionPositionPatternResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TargetPromotionPositionPatternResponse>() {
    /**
     * The position of each name is the index selectName returns, and the when branches in fromJson
     * match on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("scenarioId", "version",
        "pattern")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "scenarioId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "version")

    /**
     * The nested Pattern and its Configuration are handled by whatever adapter Moshi resolves for
     * Pattern, so their field rules are not enforced in this class.
     */
    private val patternAdapter: JsonAdapter<TargetPromotionPositionPatternResponse.Pattern> =
        moshi.adapter(TargetPromotionPositionPatternResponse.Pattern::class.java, emptySet(), "pattern")

    override fun toString(): String = buildString(60) {
        append("GeneratedJsonAdapter(")
        append("TargetPromotionPositionPatternResponse")
        append(')')
    }

    override fun fromJson(reader: JsonReader): TargetPromotionPositionPatternResponse {
        var scenarioId: String? = null
        var version: Int? = null
        var pattern: TargetPromotionPositionPatternResponse.Pattern? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key explicitly set to null throws unexpectedNull immediately; for example,
                // "version":null fails here even if scenarioId and pattern are valid.
                0 -> scenarioId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scenarioId", "scenarioId", reader)
                1 -> version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
                2 -> pattern = patternAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pattern", "pattern", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes a whole nested object or array, so unknown keys with
                    // complex values are skipped as well.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required-field checks run left to right after endObject, so an object missing both
        // version and pattern reports version.
        return TargetPromotionPositionPatternResponse(
            scenarioId ?: throw Util.missingProperty("scenarioId", "scenarioId", reader),
            version ?: throw Util.missingProperty("version", "version", reader),
            pattern ?: throw Util.missingProperty("pattern", "pattern", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TargetPromotionPositionPatternResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("scenarioId")
        stringAdapter.toJson(writer, value.scenarioId)
        writer.name("version")
        intAdapter.toJson(writer, value.version)
        writer.name("pattern")
        patternAdapter.toJson(writer, value.pattern)
        writer.endObject()
    }
}
