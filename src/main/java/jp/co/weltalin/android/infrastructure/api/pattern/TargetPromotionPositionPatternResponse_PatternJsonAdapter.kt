/*
 * Converts TargetPromotionPositionPatternResponse.Pattern to and from JSON, pairing a required id
 * string with a required nested configuration object. The nested object is decoded by whatever
 * Configuration adapter the Moshi instance supplies, so its own required-field checks apply inside
 * this one.
 */
package jp.co.weltalin.android.infrastructure.api.pattern

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class TargetPromotionPositionPatternResponse_PatternJsonAdapter(moshi: Moshi) : JsonAdapter<TargetPromotionPositionPatternResponse.Pattern>() {
    /**
     * Index 0 is id and index 1 is configuration, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "configuration")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Looked up once at construction and reused for both reading and writing the nested object.
     */
    private val configurationAdapter: JsonAdapter<TargetPromotionPositionPatternResponse.Configuration> = moshi.adapter(TargetPromotionPositionPatternResponse.Configuration::class.java, emptySet(), "configuration")

    override fun fromJson(reader: JsonReader): TargetPromotionPositionPatternResponse.Pattern {
        var id: String? = null
        var configuration: TargetPromotionPositionPatternResponse.Configuration? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    // A JSON null for configuration fails here; a missing or null field inside it
                    // fails within the nested adapter instead.
                    configuration = configurationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("configuration", "configuration", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // id is checked before configuration, so an empty object {} reports id as missing.
        return TargetPromotionPositionPatternResponse.Pattern(
                id ?: throw Util.missingProperty("id", "id", reader),
                configuration ?: throw Util.missingProperty("configuration", "configuration", reader))
    }

    override fun toJson(writer: JsonWriter, value_: TargetPromotionPositionPatternResponse.Pattern?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)

        writer.name("configuration")
        configurationAdapter.toJson(writer, value_.configuration)

        writer.endObject()
    }

    /**
     * 68 is the exact result length: a 21-character prefix, a 46-character type name and one
     * closing parenthesis.
     */
    override fun toString(): String = buildString(68) {
        append("GeneratedJsonAdapter(").append("TargetPromotionPositionPatternResponse.Pattern")
                .append(')')
    }
}
