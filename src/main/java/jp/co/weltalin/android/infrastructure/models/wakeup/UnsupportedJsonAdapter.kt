/*
 * Reads and writes Unsupported as a JSON object with one optional integer key, os; any other key
 * is skipped when reading.
 */
package jp.co.weltalin.android.infrastructure.models.wakeup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UnsupportedJsonAdapter(moshi: Moshi) : JsonAdapter<Unsupported>() {
    private val options: JsonReader.Options = JsonReader.Options.of("os")

    /**
     * Uses the boxed Int type so that a null os can pass through without an error.
     */
    private val integerAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "os")

    override fun fromJson(reader: JsonReader): Unsupported {
        return reader.run {
            var os: Int? = null

            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    // A null or absent os is accepted and left null, and a repeated key keeps the
                    // last value.
                    0 -> os = integerAdapter.fromJson(this)
                    -1 -> {
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
            Unsupported(
                os = os)
        }
    }

    override fun toJson(writer: JsonWriter, value: Unsupported?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            // The os name is always written, and whether a null value is output depends on the
            // writer's serializeNulls setting.
            name("os")
            integerAdapter.toJson(this, value.os)
            endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"Unsupported"})"
}
