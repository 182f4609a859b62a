/*
 * Converts between CalendarAdInformation and a JSON object with a single "banner" key, handing the
 * nested value to whatever adapter Moshi supplies for CalendarBanner.
 */
package jp.co.weltalin.android.infrastructure.models.calendar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CalendarAdInformationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CalendarAdInformation>() {

    /**
     * selectName returns index 0 for "banner" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("banner")

    private val bannerAdapter: JsonAdapter<CalendarBanner?> =
        moshi.adapter(CalendarBanner::class.java, emptySet(), "banner")

    override fun fromJson(reader: JsonReader): CalendarAdInformation {
        // Stays null when the key is absent; if the key is repeated, the last value wins.
        var banner: CalendarBanner? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> banner = bannerAdapter.fromJson(reader)
                -1 -> {
                    // A -1 match leaves the name unread, so it is skipped before its value. For
                    // example, {"banner":{...},"x":1} keeps banner and drops x.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CalendarAdInformation(banner)
    }

    override fun toJson(writer: JsonWriter, value: CalendarAdInformation?) {
        // Throws instead of writing JSON null; nullable writes need the adapter wrapped with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("banner")
        bannerAdapter.toJson(writer, value.banner)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"CalendarAdInformation"})"
    }
}
