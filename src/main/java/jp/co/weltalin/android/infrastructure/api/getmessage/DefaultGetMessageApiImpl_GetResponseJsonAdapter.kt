/*
 * Converts the top-level get-message response, an object with optional result and error members,
 * to and from GetResponse. Neither member is checked for null or absence: a missing key and a JSON
 * null both leave the property null. A response can therefore carry a result, an error, both or
 * neither, and callers must check which one they got. Unknown keys are skipped.
 */
package jp.co.weltalin.android.infrastructure.api.getmessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jp.co.weltalin.android.infrastructure.api.ApiError
import jp.co.weltalin.android.infrastructure.api.getmessage.DefaultGetMessageApiImpl.GetResponse
import jp.co.weltalin.android.infrastructure.api.getmessage.DefaultGetMessageApiImpl.GetResult

class DefaultGetMessageApiImpl_GetResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("result", "error")

  /**
   * Typed nullable because result is optional; errorAdapter is nullable for the same reason.
   */
  private val resultAdapter: JsonAdapter<GetResult?> =
      moshi.adapter(GetResult::class.java, emptySet(), "result")

  private val errorAdapter: JsonAdapter<ApiError?> =
      moshi.adapter(ApiError::class.java, emptySet(), "error")

  override fun fromJson(reader: JsonReader): GetResponse {
    var result: GetResult? = null
    var error: ApiError? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // There is no null check here, unlike the required fields in the other adapters; if the
        // key is repeated, a later value replaces an earlier one.
        0 -> result = resultAdapter.fromJson(reader)

        1 -> error = errorAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GetResponse(
        result = result,
        error = error
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("result")
    // The result and error keys are both written even when their property is null, and the null is
    // passed to the child adapter as it is.
    resultAdapter.toJson(writer, value_.result)
    writer.name("error")
    errorAdapter.toJson(writer, value_.error)
    writer.endObject()
  }

  /**
   * The capacity of 58 is 21 for GeneratedJsonAdapter(, plus 36 for
   * DefaultGetMessageApiImpl.GetResponse, plus 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(58) {
    append("GeneratedJsonAdapter(").append("DefaultGetMessageApiImpl.GetResponse").append(')')
  }
}
