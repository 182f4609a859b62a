/*
 * Reads and writes the Collaborations wrapper, whose only member, calendar, is required and holds
 * a nested Calendar object decoded by the Calendar adapter this Moshi instance supplies. Unknown
 * members are skipped on reading, and writing emits exactly one calendar member.
 */
package jp.co.weltalin.android.infrastructure.api.accounts

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import jp.co.weltalin.android.infrastructure.api.accounts.JwsAccountsApiImpl.Calendar
import jp.co.weltalin.android.infrastructure.api.accounts.JwsAccountsApiImpl.Collaborations

class JwsAccountsApiImpl_CollaborationsJsonAdapter(moshi: Moshi) : JsonAdapter<Collaborations>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "calendar"
        )

    private val calendarAdapter: JsonAdapter<Calendar> =
        moshi.adapter(
            Calendar::class.java,
            emptySet(),
            "calendar"
        )

    /**
     * The reader must be at the start of an object. A repeated calendar key decodes again and
     * replaces the earlier Calendar.
     */
    override fun fromJson(reader: JsonReader): Collaborations {
        var calendar: Calendar? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null calendar fails at once with unexpectedNull, even though the
                // local variable itself is nullable.
                0 -> calendar =
                    calendarAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "calendar", "calendar", reader)
                -1 -> {
                    // An unknown name was not consumed by selectName, so it is skipped first and
                    // its value discarded after it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If no calendar key was seen, the local is still null and missingProperty is thrown, so
        // input {} fails.
        return Collaborations(
            calendar = calendar ?: throw Util.missingProperty("calendar", "calendar", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: Collaborations?
    ) {
        // A null wrapper is rejected here; wrap the adapter with nullSafe() to write JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("calendar")
        calendarAdapter.toJson(writer, value.calendar)
        writer.endObject()
    }

    /**
     * Capacity 55 is the exact length of the result: 21 + 33 + 1 characters.
     */
    override fun toString(): String =
        buildString(55) {
            append("GeneratedJsonAdapter(").append("JwsAccountsApiImpl.Collaborations")
            append(')')
        }
}
