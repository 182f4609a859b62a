/*
 * Reads and writes PatternErrorResponse as a JSON object with status, message and detail keys,
 * using one int adapter and one string adapter shared by both text fields. fromJson accepts keys
 * in any order and ignores unknown ones, while toJson writes them in declaration order.
 */
package jp.co.weltalin.android.infrastructure.api.pattern

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

internal class PatternErrorResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PatternErrorResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status", "message", "detail")

    /**
     * The primitive int class is requested because status is a non-null Int.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "status")

    /**
     * This single string adapter is reused for both message and detail.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "message")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(")
        append("PatternErrorResponse")
        append(')')
    }

    override fun fromJson(reader: JsonReader): PatternErrorResponse {
        var status: Int? = null
        var message: String? = null
        var detail: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For example, {"status":404,"message":"x"} reaches the end without detail and
                // fails in missingProperty, while "detail":null fails here in unexpectedNull.
                0 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                    "status", reader)
                1 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                    "message", reader)
                2 -> detail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("detail",
                    "detail", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three fields are checked after endObject, so a missing key is detected only once the
        // whole object has been consumed.
        return PatternErrorResponse(status ?: throw Util.missingProperty("status", "status", reader),
                message ?: throw Util.missingProperty("message", "message", reader), detail ?:
                        throw Util.missingProperty("detail", "detail", reader))
    }

    override fun toJson(writer: JsonWriter, value: PatternErrorResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        intAdapter.toJson(writer, value.status)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("detail")
        stringAdapter.toJson(writer, value.detail)
        writer.endObject()
    }
}
