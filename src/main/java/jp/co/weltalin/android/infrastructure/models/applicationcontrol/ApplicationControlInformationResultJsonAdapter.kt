/*
 * Moshi adapter for ApplicationControlInformationResult. fromJson reads one object, passes the
 * "calendar" value to a nested adapter and skips every other key. toJson writes that single key
 * back.
 */
package jp.co.weltalin.android.infrastructure.models.applicationcontrol

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApplicationControlInformationResultJsonAdapter(moshi: Moshi) :
  JsonAdapter<ApplicationControlInformationResult>() {
  /**
   * selectName returns 0 for "calendar" and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("calendar")

  private val calendarAdapter: JsonAdapter<CalendarControlInformationResult?> =
      moshi.adapter(CalendarControlInformationResult::class.java, emptySet(),
      "calendarControlInformationResult")

  override fun fromJson(reader: JsonReader): ApplicationControlInformationResult {
    var calendarControlInformationResult: CalendarControlInformationResult? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, and a JSON null leaves the field null.
        0 -> calendarControlInformationResult = calendarAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No check is made here, so a missing "calendar" key gives a null field instead of an error.
    return ApplicationControlInformationResult(
        calendarControlInformationResult = calendarControlInformationResult
    )
  }

  override fun toJson(writer: JsonWriter, value_: ApplicationControlInformationResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("calendar")
    // The key is always written, and a null field is passed to the nested adapter as is.
    calendarAdapter.toJson(writer, value_.calendarControlInformationResult)
    writer.endObject()
  }

  /**
   * The capacity is the exact length of the result: 21 + 35 + 1 = 57 characters.
   */
  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("ApplicationControlInformationResult").append(')') }
}
