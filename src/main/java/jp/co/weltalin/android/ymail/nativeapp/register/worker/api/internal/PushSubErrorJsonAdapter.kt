/*
 * Reads and writes PushSubError as a JSON object with the keys Code and Message, both strings.
 * fromJson fills nullable locals as keys are matched and ignores other keys. It fails if either
 * value is null or absent. toJson writes both keys in a fixed order.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PushSubErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PushSubError>() {
    /**
     * Code maps to index 0 and Message to index 1 in the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Code", "Message")

    /**
     * One String adapter serves both fields, so Code is read as text here, not with an Int
     * adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "code")

    public override fun toString(): String = "GeneratedJsonAdapter(" + "PushSubError" + ")"

    public override fun fromJson(reader: JsonReader): PushSubError {
        var code: String? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A later duplicate Code key replaces the earlier value, while a JSON null Code
                // throws immediately.
                0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "Code", reader)
                1 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "Message",
                        reader)
                -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Message is checked only after Code, so an object missing both keys reports Code as the
        // missing property.
        return PushSubError(
                code = code ?: throw Util.missingProperty("code", "Code", reader),
                message = message ?: throw Util.missingProperty("message", "Message", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PushSubError?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("Message")
        stringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
