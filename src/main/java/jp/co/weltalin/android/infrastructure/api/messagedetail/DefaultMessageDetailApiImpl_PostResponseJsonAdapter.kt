/*
 * Reads and writes a PostResponse as a JSON object with the optional keys "result" and "error",
 * passing each value to an adapter from the Moshi instance. Both properties are nullable and are
 * passed to the constructor by name, so a missing key or a null value just leaves that property
 * null. No defaults mask is needed.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jp.co.weltalin.android.infrastructure.api.ApiError
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl.PostResponse

// DefaultMessageDetailApiImpl.PostResponse 用のアダプター
class DefaultMessageDetailApiImpl_PostResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PostResponse?>() {

    private val options: JsonReader.Options = JsonReader.Options.of("result", "error")

    private val resultAdapter: JsonAdapter<PostResult?> = moshi.adapter(PostResult::class.java, emptySet(), "result")

    private val errorAdapter: JsonAdapter<ApiError?> = moshi.adapter(ApiError::class.java, emptySet(), "error")

    override fun fromJson(reader: JsonReader): PostResponse? {
        var result: PostResult? = null
        var error: ApiError? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys come back as -1 and are skipped together with their values, so extra
            // fields do not make parsing fail.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> result = resultAdapter.fromJson(reader)
                1 -> error = errorAdapter.fromJson(reader)
                else -> {
                }
            }
        }
        reader.endObject()
        // An empty object {} yields PostResponse(result = null, error = null), because neither key
        // is required.
        return PostResponse(
            result = result,
            error = error
        )
    }

    override fun toJson(writer: JsonWriter, value_: PostResponse?) {
        // A null value throws. Both keys are always written, even when a property is null.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("result")
        resultAdapter.toJson(writer, value_.result)
        writer.name("error")
        errorAdapter.toJson(writer, value_.error)
        writer.endObject()
    }

    override fun toString() = buildString(62) {
        append("GeneratedJsonAdapter(")
        append("DefaultMessageDetailApiImpl.PostResponse")
        append(')')
    }
}
