/*
 * Reads and writes Collaborations as a JSON object with a single calendar key. The nested value is
 * handed to a Calendar adapter taken from the Moshi instance.
 */
package jp.co.weltalin.android.infrastructure.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CollaborationsJsonAdapter(moshi: Moshi) : JsonAdapter<Collaborations>() {
    private val options: JsonReader.Options = JsonReader.Options.of("calendar")

    /**
     * The nested adapter is looked up once, at construction, and reused for every read and write.
     */
    private val calendarAdapter: JsonAdapter<Calendar?> = moshi.adapter(Calendar::class.java,
            emptySet(), "calendar")

    override fun fromJson(reader: JsonReader): Collaborations {
        reader.beginObject()
        var calendar: Calendar? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null or an absent calendar key both leave calendar null; a repeated key
                // keeps the last value read.
                0 -> calendar = calendarAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Collaborations(
                calendar = calendar
        )
    }

    /**
     * Null input throws, so wrap this adapter with nullSafe() to accept it; a null calendar
     * property is still passed to calendarAdapter under the calendar key.
     */
    override fun toJson(writer: JsonWriter, value: Collaborations?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("calendar")
        calendarAdapter.toJson(writer, value.calendar)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Collaborations)".length.let { capacity -> 
            StringBuilder(capacity).append("GeneratedJsonAdapter(").append("Collaborations").append(')') 
        }.toString()
    }
}
