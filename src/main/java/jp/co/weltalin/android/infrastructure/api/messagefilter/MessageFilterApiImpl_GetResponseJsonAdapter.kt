/*
 * Reads and writes the response envelope for a filter fetch, holding an optional result and an
 * optional error. Neither key is required, so an empty object decodes to a GetResponse with both
 * fields null. Nothing here checks that exactly one of them is present; callers must handle
 * both-null and both-set cases.
 */
package jp.co.weltalin.android.infrastructure.api.messagefilter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jp.co.weltalin.android.infrastructure.api.ApiError
import jp.co.weltalin.android.infrastructure.api.messagefilter.MessageFilterApiImpl.GetResponse
import jp.co.weltalin.android.infrastructure.api.messagefilter.MessageFilterApiImpl.GetResult

/**
 * JsonAdapter for [GetResponse].
 */
public class MessageFilterApiImpl_GetResponseJsonAdapter(
  moshi: Moshi,
): JsonAdapter<GetResponse>() {
  /**
   * selectName gives 0 for result, 1 for error and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("result", "error")

  private val resultAdapter: JsonAdapter<GetResult> =
      moshi.adapter(GetResult::class.java, emptySet(), "result")

  private val errorAdapter: JsonAdapter<ApiError> = moshi.adapter(ApiError::class.java,
      emptySet(), "error")

  public override fun fromJson(reader: JsonReader): GetResponse {
    var result: GetResult? = null
    var error: ApiError? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Explicit null is accepted for both keys, so unlike the other adapters there is no
          // unexpectedNull check.
          result = resultAdapter.fromJson(reader)
        }
        1 -> {
          error = errorAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping name and value leaves the reader ready for the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Built without missingProperty checks, since both constructor arguments are nullable.
    var response = GetResponse(
        result = result,
        error = error
    )
    return response
  }

  /**
   * Writes both keys in fixed order even when null; the writer's serializeNulls setting decides
   * whether null entries are emitted.
   */
  public override fun toJson(writer: JsonWriter, value_: GetResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("result")
    resultAdapter.toJson(writer, value_.result)
    writer.name("error")
    errorAdapter.toJson(writer, value_.error)
    writer.endObject()
  }

  public override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("MessageFilterApiImpl.GetResponse").append(')') }
}
