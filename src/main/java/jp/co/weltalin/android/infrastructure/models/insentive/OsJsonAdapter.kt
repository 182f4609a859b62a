/*
 * Converts Os to and from a JSON object, reading the optional min and max through one boxed Int
 * adapter and ignoring unknown keys. Neither field is required, so an empty object gives Os(null,
 * null).
 */
package jp.co.weltalin.android.infrastructure.models.insentive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Os>() {
  private val options: JsonReader.Options = JsonReader.Options.of("min",
      "max")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "min")

  override fun fromJson(reader: JsonReader): Os? {
    var min: Int? = null
    var max: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> min = intAdapter.fromJson(reader)
        1 -> max = intAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Os(min, max)
  }

  /**
   * Writing null throws. Callers that may hold null must wrap this adapter with nullSafe(), as the
   * message says.
   */
  override fun toJson(writer: JsonWriter, value_: Os?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("min")
    intAdapter.toJson(writer, value_.min)
    writer.name("max")
    intAdapter.toJson(writer, value_.max)
    writer.endObject()
  }

  /**
   * The capacity of 24 fits the result exactly: 21 prefix characters, the two-letter name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(24) {
      append("GeneratedJsonAdapter(").append("Os").append(')')
  }
}
