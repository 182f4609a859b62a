/*
 * Converts between JSON objects and Application values using one Int adapter, obtained from Moshi
 * at construction and shared by both fields. Reading fills two locals from whichever of min and
 * max appear, in any order, and builds the value once the object closes. Writing always emits min
 * and then max.
 */
package jp.co.weltalin.android.infrastructure.models.insentive

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApplicationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Application>() {
  private val options: JsonReader.Options = JsonReader.Options.of("min",
      "max")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "min")

  override fun fromJson(reader: JsonReader): Application? {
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
    // Example: {"max":5,"x":[1]} skips x and returns Application(null, 5). If a key repeats, the
    // last value wins, because each match overwrites the local.
    return Application(min, max)
  }

  override fun toJson(writer: JsonWriter, value_: Application?) {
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

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("Application").append(')')
  }
}
