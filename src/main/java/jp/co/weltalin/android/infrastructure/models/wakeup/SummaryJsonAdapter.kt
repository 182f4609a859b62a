/*
 * Maps a Summary to and from a JSON object with two required string keys, type and text. fromJson
 * collects them in any order and skips unknown keys before building the object. toJson writes type
 * first, then text.
 */
package jp.co.weltalin.android.infrastructure.models.wakeup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class SummaryJsonAdapter(moshi: Moshi) : JsonAdapter<Summary>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "text")

    /**
     * One string adapter serves both the type and text keys.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): Summary {
        return reader.run {
            var type: String? = null
            var text: String? = null

            beginObject()
            while (hasNext()) {
                // Branch indices follow the order in options: 0 is type, 1 is text, and -1 is any
                // other key, whose name and value are both skipped.
                when (selectName(options)) {
                    0 -> {
                        type = stringAdapter.fromJson(this)
                        // If a key is present but the adapter returns null for its value, parsing
                        // fails at once with unexpectedNull, which names the key and carries the
                        // reader's position.
                        if (type == null) {
                            throw unexpectedNull("type", "type", this)
                        }
                    }
                    1 -> {
                        text = stringAdapter.fromJson(this)
                        if (text == null) {
                            throw unexpectedNull("text", "text", this)
                        }
                    }
                    -1 -> {
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
            // Reaching this point without one of the keys throws missingProperty for it; for
            // example, input {"type":"x"} fails here on text.
            Summary(
                type = type ?: throw missingProperty("type", "type", this),
                text = text ?: throw missingProperty("text", "text", this))
        }
    }

    override fun toJson(writer: JsonWriter, value: Summary?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("type")
            stringAdapter.toJson(this, value.type)
            name("text")
            stringAdapter.toJson(this, value.text)
            endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"Summary"})"
}
