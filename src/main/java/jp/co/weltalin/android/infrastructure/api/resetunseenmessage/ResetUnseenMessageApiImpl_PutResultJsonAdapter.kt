/*
 * Converts PutResult to and from a JSON object whose only known key is "value", read and written
 * through an adapter for Value taken from Moshi. Other keys are skipped when reading, and writing
 * always emits the "value" name.
 */
package jp.co.weltalin.android.infrastructure.api.resetunseenmessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * "value" is optional and nullable; an absent key yields null.
 */
class ResetUnseenMessageApiImpl_PutResultJsonAdapter(moshi: Moshi) : JsonAdapter<ResetUnseenMessageApiImpl.PutResult>() {
    /**
     * Index 0 of these options is the branch that reads "value"; selectName gives -1 for any other
     * name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val valueAdapter: JsonAdapter<ResetUnseenMessageApiImpl.Value?> =
        moshi.adapter(ResetUnseenMessageApiImpl.Value::class.java, emptySet(), "value")

    override fun toString(): String = buildString(57) {
        append("GeneratedJsonAdapter(").append("ResetUnseenMessageApiImpl.PutResult").append(')')
    }

    override fun fromJson(reader: JsonReader): ResetUnseenMessageApiImpl.PutResult {
        var value: ResetUnseenMessageApiImpl.Value? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> value = valueAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the whole value, nested objects included, leaves the reader at the
                    // next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Without a "value" key the result holds null.
        return ResetUnseenMessageApiImpl.PutResult(
            value = value
        )
    }

    override fun toJson(writer: JsonWriter, value_: ResetUnseenMessageApiImpl.PutResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        valueAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
