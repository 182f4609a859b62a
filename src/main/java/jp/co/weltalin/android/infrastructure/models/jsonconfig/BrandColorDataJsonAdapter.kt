/*
 * Reads and writes BrandColorData as a JSON object with the keys "background" and "text", using
 * one shared String adapter for both values. fromJson walks the object's names and matches each
 * one against the options table. It keeps the last value seen for each key and skips unknown keys.
 * It builds the data class only after the object is closed, and throws if either key was absent or
 * null. toJson writes both keys in a fixed order and rejects a null value.
 */
package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class BrandColorDataJsonAdapter(moshi: Moshi) : JsonAdapter<BrandColorData>() {
    /**
     * The index order here sets the branch numbers in fromJson: 0 is "background" and 1 is "text".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("background", "text")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "backgroundColor")

    /**
     * Capacity 36 is the exact length of the result: 21 for the prefix, 14 for the class name and
     * 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("BrandColorData").append(')')
    }

    override fun fromJson(reader: JsonReader): BrandColorData {
        reader.beginObject()
        var backgroundColor: String? = null
        var textColor: String? = null
        while (reader.hasNext()) {
            // For {"background":"a","text":"b","x":1}, "x" matches no option, so selectName
            // returns -1 and "x" is skipped together with its value.
            when (reader.selectName(options)) {
                0 ->
                    backgroundColor = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "backgroundColor",
                                "background",
                                reader
                            )
                1 ->
                    textColor = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "textColor",
                                "text",
                                reader
                            )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BrandColorData(
            backgroundColor = backgroundColor
                ?: throw Util.missingProperty(
                    "backgroundColor",
                    "background",
                    reader
                ),
            textColor = textColor
                ?: throw Util.missingProperty(
                    "textColor",
                    "text",
                    reader
                )
        )
    }

    override fun toJson(writer: JsonWriter, value_: BrandColorData?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("background")
        stringAdapter.toJson(writer, value_.backgroundColor)
        writer.name("text")
        stringAdapter.toJson(writer, value_.textColor)
        writer.endObject()
    }
}
