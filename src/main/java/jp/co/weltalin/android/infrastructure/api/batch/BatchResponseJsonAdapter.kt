/*
 * Converts BatchResponse to and from a JSON object with the optional keys result and error,
 * passing each value to a Moshi adapter. While reading, a field stays null when its key is missing
 * or null. Unknown keys are skipped, and if a key repeats, its last value is kept.
 */
package jp.co.weltalin.android.infrastructure.api.batch

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jp.co.weltalin.android.infrastructure.api.ApiError

class BatchResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BatchResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("result", "error")

  private val resultAdapter: JsonAdapter<BatchApiImpl.BatchResult?> =
      moshi.adapter(BatchApiImpl.BatchResult::class.java, emptySet(), "result")

  private val errorAdapter: JsonAdapter<ApiError?> = moshi.adapter(ApiError::class.java,
      emptySet(), "error")

  override fun fromJson(jsonReader: JsonReader): BatchResponse {
    var result: BatchApiImpl.BatchResult? = null
    var error: ApiError? = null

    jsonReader.beginObject()
    while (jsonReader.hasNext()) {
      when (jsonReader.selectName(this.options)) {
        0 -> result = this.resultAdapter.fromJson(jsonReader)
        1 -> error = this.errorAdapter.fromJson(jsonReader)
        -1 -> {
          // Unknown name, skip it.
          jsonReader.skipName()
          jsonReader.skipValue()
        }
      }
    }
    jsonReader.endObject()

    // An object that has neither key still yields a BatchResponse, with both result and error set
    // to null.
    return BatchResponse(
        result = result,
        error = error
    )
  }

  override fun toJson(jsonWriter: JsonWriter, value_: BatchResponse?) {
    if (value_ == null) {
      // A null value throws rather than being written as JSON null; use nullSafe() for that.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    jsonWriter.beginObject()
    // Both names are always written, and a null result or error is still handed to its adapter.
    jsonWriter.name("result")
    this.resultAdapter.toJson(jsonWriter, value_.result)
    jsonWriter.name("error")
    this.errorAdapter.toJson(jsonWriter, value_.error)
    jsonWriter.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(" + "BatchResponse" + ")"
}
