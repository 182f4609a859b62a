/*
 * Converts Calendar to and from a JSON object with Moshi. The status string goes through a String
 * adapter. The links array goes through a list adapter that Moshi builds around the CalendarLink
 * adapter it resolves, so each link is parsed there rather than here.
 */
package jp.co.weltalin.android.infrastructure.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * JSON adapter for [Calendar].
 */
class CalendarJsonAdapter(moshi: Moshi) : JsonAdapter<Calendar>() {

    /**
     * The position of each name is the index that fromJson switches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("analysisStatus", "links")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "analysisStatus")

    /**
     * The element type passed here decides which adapter Moshi uses for each array element.
     */
    private val nullableListOfCalendarLinkAdapter: JsonAdapter<List<CalendarLink>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CalendarLink::class.java), emptySet(),
            "links")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Calendar").append(')')
    }

    override fun fromJson(reader: JsonReader): Calendar {
        reader.beginObject()
        var analysisStatus: String? = null
        var links: List<CalendarLink>? = null
        // An absent field stays null, so a missing "links" gives a null list rather than an empty
        // one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> analysisStatus = nullableStringAdapter.fromJson(reader)
                1 -> links = nullableListOfCalendarLinkAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The whole value is skipped, including any nested object or array, before the
                    // next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Calendar(analysisStatus, links)
    }

    override fun toJson(writer: JsonWriter, value_: Calendar?) {
        // Only a non-null Calendar can be written; wrapping the adapter with nullSafe handles
        // null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("analysisStatus")
        nullableStringAdapter.toJson(writer, value_.analysisStatus)

        writer.name("links")
        nullableListOfCalendarLinkAdapter.toJson(writer, value_.links)

        writer.endObject()
    }
}
