/*
 * Converts TargetTextPositionPatternResponse to and from JSON. fromJson reads scenarioId, version
 * and pattern into nullable locals and skips unknown keys. It then requires all three to be
 * present and non-null before building the object. The nested pattern goes through the Pattern
 * adapter from the same Moshi instance. toJson writes the three names in that fixed order and
 * rejects a null response.
 */
package jp.co.weltalin.android.infrastructure.api.pattern

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class TargetTextPositionPatternResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TargetTextPositionPatternResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("scenarioId", "version", "pattern")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "scenarioId")

    /**
     * Reads the number as an Int, so a fractional value such as 1.5 fails rather than being
     * truncated.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "version")

    private val patternAdapter: JsonAdapter<TargetTextPositionPatternResponse.Pattern> = moshi.adapter(TargetTextPositionPatternResponse.Pattern::class.java, emptySet(), "pattern")

    override fun fromJson(reader: JsonReader): TargetTextPositionPatternResponse {
        var scenarioId: String? = null
        // Kept as a nullable Int so null can mean "not read yet", since 0 is a valid version.
        var version: Int? = null
        var pattern: TargetTextPositionPatternResponse.Pattern? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated known key replaces the earlier value instead of raising an error.
            when (reader.selectName(options)) {
                0 -> {
                    scenarioId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scenarioId", "scenarioId", reader)
                }
                1 -> {
                    version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
                }
                2 -> {
                    pattern = patternAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pattern", "pattern", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing fields are reported in the order scenarioId, version, pattern, so {"version":1}
        // fails on scenarioId.
        return TargetTextPositionPatternResponse(
                scenarioId ?: throw Util.missingProperty("scenarioId", "scenarioId", reader),
                version ?: throw Util.missingProperty("version", "version", reader),
                pattern ?: throw Util.missingProperty("pattern", "pattern", reader))
    }

    override fun toJson(writer: JsonWriter, value_: TargetTextPositionPatternResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("scenarioId")
        stringAdapter.toJson(writer, value_.scenarioId)

        writer.name("version")
        intAdapter.toJson(writer, value_.version)

        writer.name("pattern")
        patternAdapter.toJson(writer, value_.pattern)

        writer.endObject()
    }

    /**
     * 55 is the exact result length: a 21-character prefix, a 33-character class name and one
     * closing parenthesis.
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("TargetTextPositionPatternResponse")
                .append(')')
    }
}
