/*
 * Converts ButtonContent to and from a JSON object with the keys "text" and "destination_id", both
 * required non-null strings. fromJson fills two nullable locals while it walks the object's keys
 * and builds the value only after the object is closed, so a missing key is reported after every
 * key has been seen. toJson writes both keys in a fixed order.
 */
package jp.co.weltalin.android.infrastructure.models.zenvolio

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ButtonContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ButtonContent>() {
    /**
     * The indices 0 and 1 in fromJson's when branches follow this key order, so reordering these
     * names would swap the two fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "destination_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "text")

    override fun fromJson(reader: JsonReader): ButtonContent {
        var text: String? = null
        var destinationId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Example: {"text":"OK","destination_id":"home","x":1} selects 0, then 1, then -1 for
            // "x", which is skipped, giving ButtonContent("OK", "home"); a repeated key overwrites
            // the earlier value.
            when (reader.selectName(options)) {
                0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
                        "text", reader)
                1 -> destinationId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "destinationId", "destination_id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ButtonContent(
            text = text ?: throw Util.missingProperty("text", "text", reader),
            destinationId = destinationId ?: throw Util.missingProperty("destinationId", "destination_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ButtonContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("destination_id")
        stringAdapter.toJson(writer, value.destinationId)
        writer.endObject()
    }

    /**
     * 35 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 13 for
     * "ButtonContent" and 1 for ")".
     */
    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("ButtonContent").append(')')
        }
}
