/*
 * Unwraps the top-level incentive_info object by passing its value to the IncentiveInformation
 * adapter and wrapping the result. Other keys are skipped. The wrapped object must be present and
 * non-null, or reading throws.
 */
package jp.co.weltalin.android.infrastructure.models.insentive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IncentiveJsonResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<IncentiveJsonResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("incentive_info")

  /**
   * The Kotlin name information differs from the JSON key incentive_info. The error helpers below
   * receive both names.
   */
  private val informationAdapter: JsonAdapter<IncentiveInformation> =
      moshi.adapter(IncentiveInformation::class.java, emptySet(), "information")

  override fun fromJson(reader: JsonReader): IncentiveJsonResult? {
    var information: IncentiveInformation? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> information = informationAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("information", "incentive_info", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {} or {"other":1} leaves information null, so this throws a missing-property error
    // instead of returning null.
    return IncentiveJsonResult(
        information = information ?: throw Util.missingProperty("information", "incentive_info",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: IncentiveJsonResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("incentive_info")
    informationAdapter.toJson(writer, value_.information)
    writer.endObject()
  }

  /**
   * The capacity of 41 is the exact length of the result: a 21-character prefix, 19 letters and
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("IncentiveJsonResult").append(')')
  }
}
