/*
 * Converts Title to and from a JSON object with required string keys type and text. Keys may
 * arrive in any order, unknown ones are ignored, and both must be present and non-null.
 */
package jp.co.weltalin.android.infrastructure.models.wakeup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class TitleJsonAdapter(moshi: Moshi) : JsonAdapter<Title>() {
    /**
     * selectName returns a key's position in this list, so adding a key means adding a matching
     * when branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "text")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): Title {
        return reader.run {
            var type: String? = null
            var text: String? = null

            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    0 -> {
                        type = stringAdapter.fromJson(this)
                        // A null is rejected as soon as its value is read, before any later keys
                        // are seen.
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
            // A duplicated key keeps its last value, and an absent one throws missingProperty
            // here, after endObject has consumed the closing brace.
            Title(
                type = type ?: throw missingProperty("type", "type", this),
                text = text ?: throw missingProperty("text", "text", this))
        }
    }

    /**
     * A null input throws instead of writing a JSON null, so callers that need nullable output
     * must wrap the adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: Title?) {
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

    override fun toString(): String = "GeneratedJsonAdapter(${"Title"})"
}
