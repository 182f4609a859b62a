/*
 * Reads and writes PostResponse as a JSON object with optional "result" and "error" keys. Unknown
 * keys are skipped, and a key given twice keeps its last value.
 */
package jp.co.weltalin.android.infrastructure.api.updatemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jp.co.weltalin.android.infrastructure.api.ApiError

@Suppress("ClassName")
public class PostResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result", "error")

    /**
     * Requesting Any yields Moshi's generic adapter, so result arrives as maps, lists, strings,
     * doubles, booleans or null.
     */
    private val resultAdapter: JsonAdapter<Any?> =
            moshi.adapter(Any::class.java, emptySet(), "result")

    private val errorAdapter: JsonAdapter<ApiError?> =
            moshi.adapter(ApiError::class.java, emptySet(), "error")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PostResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): PostResponse {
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
        // Both fields stay null when their key is absent or holds JSON null; no key is required.
        return PostResponse(
            result = result,
        error = error
        )
    }

    override fun toJson(writer: JsonWriter, value_: PostResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both keys are always written; whether a null value appears in the output depends on the
        // writer's serializeNulls setting.
        writer.name("result")
        resultAdapter.toJson(writer, value_.result)
        writer.name("error")
        errorAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
}
