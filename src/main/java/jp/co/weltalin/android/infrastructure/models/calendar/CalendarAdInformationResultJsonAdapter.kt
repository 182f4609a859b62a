/*
 * Reads and writes CalendarAdInformationResult as a JSON object whose "calendar_ad" key holds the
 * ad information. That value goes to the adapter Moshi provides for CalendarAdInformation, and
 * other keys are ignored on read.
 */
package jp.co.weltalin.android.infrastructure.models.calendar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CalendarAdInformationResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CalendarAdInformationResult>() {

    /**
     * "calendar_ad" matches as index 0, and every other key matches as -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("calendar_ad")

    private val adInformationAdapter: JsonAdapter<CalendarAdInformation?> =
        moshi.adapter(CalendarAdInformation::class.java, emptySet(), "adInformation")

    override fun fromJson(reader: JsonReader): CalendarAdInformationResult {
        // Null until the key is read, so an object without "calendar_ad" yields a result with null
        // adInformation.
        var adInformation: CalendarAdInformation? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> adInformation = adInformationAdapter.fromJson(reader)
                -1 -> {
                    // The unmatched name must be consumed by skipName before skipValue discards
                    // its value, which keeps the reader aligned for the next hasNext.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Reached only after hasNext reports no more keys; it consumes the closing brace.
        reader.endObject()
        return CalendarAdInformationResult(adInformation)
    }

    override fun toJson(writer: JsonWriter, value: CalendarAdInformationResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("calendar_ad")
        // The key is written even when adInformation is null; how that null is emitted is left to
        // the delegate adapter.
        adInformationAdapter.toJson(writer, value.adInformation)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"CalendarAdInformationResult"})"
    }
}
