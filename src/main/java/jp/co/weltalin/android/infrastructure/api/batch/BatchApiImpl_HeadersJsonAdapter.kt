/*
 * Converts a Headers pair to and from a JSON object with the required string keys key and value.
 * Each one is rejected if it is null when read, and again if it is absent once the object ends.
 * Unknown keys are skipped. Writing emits key and then value.
 */
package jp.co.weltalin.android.infrastructure.api.batch

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

public class BatchApiImpl_HeadersJsonAdapter(moshi: Moshi) :
  JsonAdapter<BatchApiImpl.Headers>() {
  private val options: JsonReader.Options = JsonReader.Options.of("key", "value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "key")

  public override fun toString(): String {
    return buildString(42) {
      append("GeneratedJsonAdapter(").append("BatchApiImpl.Headers").append(')') 
    }
  }

  public override fun fromJson(reader: JsonReader): BatchApiImpl.Headers {
    var key: String? = null
    // The local that holds the value is named value_. The error calls below report the property as
    // value__ with the JSON name value.
    var value_: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws at once and does not leave key unset.
          key = stringAdapter.fromJson(reader) ?: throw unexpectedNull("key", "key", reader)
        }
        1 -> {
          value_ =
              stringAdapter.fromJson(reader) ?: throw unexpectedNull("value__", "value", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BatchApiImpl.Headers(
        key = key ?: throw missingProperty("key", "key", reader),
        value = value_ ?: throw missingProperty("value__", "value", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value_`: BatchApiImpl.Headers?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("key")
    stringAdapter.toJson(writer, value_.key)
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
