/*
 * Converts a FiltersMatch to and from a JSON object with two required string keys, method and
 * matchString. Both must be present and non-null. A JSON null throws as soon as it is read, and a
 * key that never appears throws once the object has been closed. Extra keys are skipped.
 */
package jp.co.weltalin.android.infrastructure.api.batch

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

public class BatchApiImpl_FiltersMatchJsonAdapter(moshi: Moshi) :
  JsonAdapter<BatchApiImpl.FiltersMatch>() {
  private val options: JsonReader.Options = JsonReader.Options.of("method", "matchString")

  /**
   * One String adapter serves both keys.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "method")

  public override fun toString(): String {
    return buildString(47) {
      append("GeneratedJsonAdapter(").append("BatchApiImpl.FiltersMatch").append(')') 
    }
  }

  public override fun fromJson(reader: JsonReader): BatchApiImpl.FiltersMatch {
    var method: String? = null
    var matchString: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // For example, {"method":null} fails here and is not reported as a missing property.
          method = stringAdapter.fromJson(reader) ?: throw unexpectedNull("method", "method",
              reader)
        }
        1 -> {
          matchString =
              stringAdapter.fromJson(reader) ?: throw unexpectedNull("matchString", "matchString",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name stops nested unknown objects or arrays from
          // being read as fields.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BatchApiImpl.FiltersMatch(
        method = method ?: throw missingProperty("method", "method", reader),
        matchString = matchString ?: throw missingProperty("matchString", "matchString", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value_`: BatchApiImpl.FiltersMatch?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both keys are always written, method first.
    writer.beginObject()
    writer.name("method")
    stringAdapter.toJson(writer, value_.method)
    writer.name("matchString")
    stringAdapter.toJson(writer, value_.matchString)
    writer.endObject()
  }
}
