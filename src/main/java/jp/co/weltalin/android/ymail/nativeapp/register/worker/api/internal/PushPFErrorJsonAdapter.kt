/*
 * Reads and writes PushPFError as a JSON object with the keys Code, Detail and Message. fromJson
 * collects each value into a nullable local as its key is matched and skips unrecognised keys. It
 * constructs the object only once all three values have been seen. toJson writes the three keys
 * back in that same order.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PushPFErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PushPFError>() {
    /**
     * Index 0 is Code, 1 is Detail and 2 is Message; the branches in fromJson rely on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Code", "Detail", "Message")

    /**
     * Code goes through Moshi's Int adapter, so a value that cannot be read as an Int, such as
     * 1.5, fails with an exception rather than being truncated.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "detail")

    public override fun toString(): String = "GeneratedJsonAdapter(" + "PushPFError" + ")"

    public override fun fromJson(reader: JsonReader): PushPFError {
        var code: Int? = null
        var detail: String? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Given an object with "Code": null, this branch throws before any later key is
                // read.
                0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "Code", reader)
                1 -> detail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("detail", "Detail", reader)
                2 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "Message",
                        reader)
                -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With an object holding only "Code": 400, code passes this check and detail then throws
        // as missing.
        return PushPFError(
                code = code ?: throw Util.missingProperty("code", "Code", reader),
                detail = detail ?: throw Util.missingProperty("detail", "Detail", reader),
                message = message ?: throw Util.missingProperty("message", "Message", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PushPFError?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Code")
        intAdapter.toJson(writer, value_.code)
        writer.name("Detail")
        stringAdapter.toJson(writer, value_.detail)
        writer.name("Message")
        stringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
