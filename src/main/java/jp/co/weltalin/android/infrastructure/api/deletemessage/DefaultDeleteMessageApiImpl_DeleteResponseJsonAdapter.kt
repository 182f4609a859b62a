/*
 * Reads and writes DeleteResponse as a JSON object with the keys result and error, and hands each
 * value to an adapter taken from the given Moshi. fromJson matches key names to indexes, skips
 * unknown keys and leaves missing ones null. toJson writes both keys, nulls included, and rejects
 * a null response.
 */
package jp.co.weltalin.android.infrastructure.api.deletemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jp.co.weltalin.android.infrastructure.api.ApiError

class DefaultDeleteMessageApiImpl_DeleteResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DefaultDeleteMessageApiImpl.DeleteResponse>() {
    /**
     * Key order here fixes the indexes that selectName returns: 0 for result, 1 for error.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("result", "error")

    /**
     * result is read as Any, so Moshi gives maps, lists, strings, Double numbers or booleans.
     */
    private val resultAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "result")

    private val errorAdapter: JsonAdapter<ApiError?> = moshi.adapter(ApiError::class.java, emptySet(), "error")

    override fun toString(): String =
        "GeneratedJsonAdapter(${"DefaultDeleteMessageApiImpl.DeleteResponse"})"

    override fun fromJson(reader: JsonReader): DefaultDeleteMessageApiImpl.DeleteResponse {
        var result: Any? = null
        var error: ApiError? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> result = resultAdapter.fromJson(reader)
                1 -> error = errorAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys stay null, so {} gives DeleteResponse(null, null).
        return DefaultDeleteMessageApiImpl.DeleteResponse(
            result = result,
            error = error,
        )
    }

    override fun toJson(writer: JsonWriter, value_: DefaultDeleteMessageApiImpl.DeleteResponse?) {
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
}
