/*
 * Decodes and encodes JwsAccountsApiImpl.GetResponse, the envelope holding a result object, an
 * ApiError, or both. Neither key is required. Each key is delegated to its own adapter from the
 * shared Moshi instance, and whichever is missing stays null, so callers must check both. Unknown
 * keys are skipped, and toJson writes both keys in the order result, error.
 */
package jp.co.weltalin.android.infrastructure.api.accounts

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jp.co.weltalin.android.infrastructure.api.ApiError

internal class JwsAccountsApiImpl_GetResponseJsonAdapter(moshi: Moshi) :
  JsonAdapter<JwsAccountsApiImpl.GetResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("result", "error")

  private val resultAdapter: JsonAdapter<JwsAccountsApiImpl.GetResult> =
      moshi.adapter(JwsAccountsApiImpl.GetResult::class.java, emptySet(),
      "result")

  private val errorAdapter: JsonAdapter<ApiError> =
      moshi.adapter(ApiError::class.java, emptySet(),
      "error")

  override fun fromJson(reader: JsonReader): JwsAccountsApiImpl.GetResponse {
    var result: JwsAccountsApiImpl.GetResult? = null
    var error: ApiError? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Nothing here enforces that only one of result and error is set; a body carrying both
        // yields a response with both filled.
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
    // Both fields come straight from the loop, so {} builds a GetResponse with result and error
    // both null.
    return JwsAccountsApiImpl.GetResponse(
        result = result,
        error = error
		)
  }

  override fun toJson(writer: JsonWriter, value_: JwsAccountsApiImpl.GetResponse?) {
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

  override fun toString(): String = buildString {
    append("GeneratedJsonAdapter(").append("JwsAccountsApiImpl.GetResponse").append(')')
  }
}
