/*
 * Converts CalendarLink objects to and from JSON objects with the keys id, startDate, startTime
 * and status. All four go through one shared String adapter obtained from the Moshi instance.
 * Reading collects each key into a local, skips unknown keys and builds CalendarLink when the
 * object ends; writing emits all four keys in a fixed order.
 */
package jp.co.weltalin.android.infrastructure.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CalendarLinkJsonAdapter(moshi: Moshi) : JsonAdapter<CalendarLink>() {
    /**
     * Indexes here must match the when branches in fromJson: selectName returns 0 for id through 3
     * for status.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "startDate", "startTime",
            "status")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    override fun fromJson(reader: JsonReader): CalendarLink {
        reader.beginObject()
        var id: String? = null
        var startDate: String? = null
        var startTime: String? = null
        var status: String? = null
        // A key repeated in the input is read again, so the last value wins; a missing key leaves
        // its property null.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                1 -> startDate = stringAdapter.fromJson(reader)
                2 -> startTime = stringAdapter.fromJson(reader)
                3 -> status = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CalendarLink(
                id = id,
                startDate = startDate,
                startTime = startTime,
                status = status
        )
    }

    override fun toJson(writer: JsonWriter, value: CalendarLink?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("startDate")
        stringAdapter.toJson(writer, value.startDate)
        writer.name("startTime")
        stringAdapter.toJson(writer, value.startTime)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    /**
     * Sizes the builder to the full label's length so appending never has to grow it.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(CalendarLink)".length.let { capacity -> 
            StringBuilder(capacity).append("GeneratedJsonAdapter(").append("CalendarLink").append(')') 
        }.toString()
    }
}
