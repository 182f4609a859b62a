/*
 * Converts a BatchResult to and from a JSON object whose only key, responses, holds a list of
 * Responses objects. The list is required. fromJson throws when the key is absent and also when
 * its value is JSON null, and it skips any other keys. Each list element is decoded by the adapter
 * Moshi resolves for Responses.
 */
package jp.co.weltalin.android.infrastructure.api.batch

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

public class BatchApiImpl_BatchResultJsonAdapter(moshi: Moshi) :
  JsonAdapter<BatchApiImpl.BatchResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("responses")

  /**
   * Built from a parameterized List<Responses> type so Moshi can choose a list adapter with the
   * right element type.
   */
  private val responsesAdapter: JsonAdapter<List<BatchApiImpl.Responses>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      BatchApiImpl.Responses::class.java), emptySet(), "responses")

  public override fun toString(): String {
    return buildString(46) {
      append("GeneratedJsonAdapter(").append("BatchApiImpl.BatchResult").append(')') 
    }
  }

  public override fun fromJson(reader: JsonReader): BatchApiImpl.BatchResult {
    var responses: List<BatchApiImpl.Responses>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          responses =
              responsesAdapter.fromJson(reader) ?: throw unexpectedNull("responses", "responses",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BatchApiImpl.BatchResult(
        responses = responses ?: throw missingProperty("responses", "responses", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value_`: BatchApiImpl.BatchResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("responses")
    responsesAdapter.toJson(writer, value_.responses)
    writer.endObject()
  }
}
