/*
 * Reads and writes Os as a JSON object with optional integer keys min and max, using one shared
 * integer adapter for both.
 */
package jp.co.weltalin.android.infrastructure.models.wakeup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OsJsonAdapter(moshi: Moshi) : JsonAdapter<Os>() {
    private val options: JsonReader.Options = JsonReader.Options.of("min", "max")

    /**
     * The boxed Int type lets the adapter carry null, and the same instance serves max even though
     * it is labelled min.
     */
    private val integerAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "min")

    override fun fromJson(reader: JsonReader): Os {
        return reader.run {
            var min: Int? = null
            var max: Int? = null

            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    // There are no null checks here: a missing or null min or max stays null in
                    // the resulting Os, and unknown keys are skipped.
                    0 -> min = integerAdapter.fromJson(this)
                    1 -> max = integerAdapter.fromJson(this)
                    -1 -> {
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
            Os(
                min = min,
                max = max)
        }
    }

    override fun toJson(writer: JsonWriter, value: Os?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("min")
            // Both names are always written, and whether a null value shows up in the output
            // depends on the writer's serializeNulls setting.
            integerAdapter.toJson(this, value.min)
            name("max")
            integerAdapter.toJson(this, value.max)
            endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"Os"})"
}
