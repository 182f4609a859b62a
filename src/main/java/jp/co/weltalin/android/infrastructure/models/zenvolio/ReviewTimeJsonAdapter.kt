/*
 * Maps ReviewTime to and from a JSON object with the required string keys "start" and "end", which
 * become startDate and endDate. The strings are passed through as they are, with no date parsing
 * and no check that start precedes end. fromJson gathers both keys, skips unknown ones, closes the
 * object and only then reports any absent key. toJson writes "start" and then "end".
 */
package jp.co.weltalin.android.infrastructure.models.zenvolio

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReviewTimeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReviewTime>() {
    private val options: JsonReader.Options = JsonReader.Options.of("start", "end")

    /**
     * This adapter is shared by both fields even though the lookup names only "startDate".
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "startDate")

    override fun fromJson(reader: JsonReader): ReviewTime {
        var startDate: String? = null
        var endDate: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Example: {"end":"b","start":"a"} selects 1 and then 0, so key order in the input
                // does not matter. {"start":null} throws here before "end" is ever checked.
                0 -> startDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "startDate", "start", reader)
                1 -> endDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "endDate", "end", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ReviewTime(
            startDate = startDate ?: throw Util.missingProperty("startDate", "start", reader),
            endDate = endDate ?: throw Util.missingProperty("endDate", "end", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ReviewTime?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("start")
        stringAdapter.toJson(writer, value.startDate)
        writer.name("end")
        stringAdapter.toJson(writer, value.endDate)
        writer.endObject()
    }

    /**
     * 32 = 21 + 10 + 1, the lengths of "GeneratedJsonAdapter(", "ReviewTime" and ")".
     */
    override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("ReviewTime").append(')')
        }
}
