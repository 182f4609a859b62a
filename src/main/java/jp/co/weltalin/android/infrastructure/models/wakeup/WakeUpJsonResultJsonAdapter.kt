/*
 * Converts between JSON and WakeUpJsonResult, mapping the JSON keys interval_days and update_date
 * to intervalDays and updateDate. fromJson reads the object's keys in any order into nullable
 * locals and skips unknown keys. It then requires all four fields, so a missing key or an explicit
 * null raises an error built by Moshi's Util. toJson writes the four keys in a fixed order using
 * the same per-field adapters.
 */
package jp.co.weltalin.android.infrastructure.models.wakeup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class WakeUpJsonResultJsonAdapter(moshi: Moshi) : JsonAdapter<WakeUpJsonResult>() {
    /**
     * The index that selectName returns follows this order, and the branches 0 to 3 in fromJson
     * match on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("notification", "interval_days",
      "update_date", "unsupported")

    private val notificationAdapter: JsonAdapter<List<Notification>> =
        moshi.adapter<List<Notification>>(Types.newParameterizedType(List::class.java,
        Notification::class.java), emptySet(), "notification")

    private val intervalDaysAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
        emptySet(), "intervalDays")

    private val updateDateAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
        emptySet(), "updateDate")

    private val unsupportedAdapter: JsonAdapter<Unsupported> = moshi.adapter<Unsupported>(Unsupported::class.java,
        emptySet(), "unsupported")

    public override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("WakeUpJsonResult").append(')')
    }

    public override fun fromJson(reader: JsonReader): WakeUpJsonResult {
        var notification: List<Notification>? = null
        // The locals are nullable so that null can mean the key has not been seen yet.
        var intervalDays: Int? = null
        var updateDate: Long? = null
        var unsupported: Unsupported? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    notification = notificationAdapter.fromJson(reader)
                    if (notification == null) {
                        throw Util.unexpectedNull("notification", "notification", reader)
                    }
                }
                1 -> {
                    intervalDays = intervalDaysAdapter.fromJson(reader)
                    if (intervalDays == null) {
                        // Error messages name both the Kotlin property and the JSON key, for
                        // example intervalDays and interval_days.
                        throw Util.unexpectedNull("intervalDays", "interval_days", reader)
                    }
                }
                2 -> {
                    updateDate = updateDateAdapter.fromJson(reader)
                    if (updateDate == null) {
                        throw Util.unexpectedNull("updateDate", "update_date", reader)
                    }
                }
                3 -> {
                    unsupported = unsupportedAdapter.fromJson(reader)
                    if (unsupported == null) {
                        throw Util.unexpectedNull("unsupported", "unsupported", reader)
                    }
                }
            }
        }
        reader.endObject()
        // No field has a default, so any key absent from the object ends in missingProperty. For
        // example, an object holding only notification fails on intervalDays, because the
        // arguments are checked from top to bottom.
        return WakeUpJsonResult(
                notification = notification ?: throw Util.missingProperty("notification",
                        "notification", reader),
                intervalDays = intervalDays ?: throw Util.missingProperty("intervalDays",
                        "interval_days", reader),
                updateDate = updateDate ?: throw Util.missingProperty("updateDate", "update_date",
                        reader),
                unsupported = unsupported ?: throw Util.missingProperty("unsupported", "unsupported",
                        reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: WakeUpJsonResult?) {
        // A null value is rejected rather than written as JSON null; callers that need null output
        // must wrap the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("notification")
        notificationAdapter.toJson(writer, value_.notification)
        // The names written here match options, so output from toJson reads back through fromJson
        // with the same fields.
        writer.name("interval_days")
        intervalDaysAdapter.toJson(writer, value_.intervalDays)
        writer.name("update_date")
        updateDateAdapter.toJson(writer, value_.updateDate)
        writer.name("unsupported")
        unsupportedAdapter.toJson(writer, value_.unsupported)
        writer.endObject()
    }
}
