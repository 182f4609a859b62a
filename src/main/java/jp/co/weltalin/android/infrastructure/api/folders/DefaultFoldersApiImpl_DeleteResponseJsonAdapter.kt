/*
 * Reads and writes DeleteResponse as a JSON object with optional "result" and "error" keys.
 * fromJson fills in whichever keys appear, skips any others and keeps null for anything absent. An
 * empty object {} therefore yields a response with both fields null. result goes through Moshi's
 * adapter for Any, so its shape is left to whoever reads it.
 */
package jp.co.weltalin.android.infrastructure.api.folders

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jp.co.weltalin.android.infrastructure.api.ApiError

/**
 * DefaultFoldersApiImpl.DeleteResponse クラスが対象の JsonAdapter です。
 */
internal class DefaultFoldersApiImpl_DeleteResponseJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultFoldersApiImpl.DeleteResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("result", "error")

    /**
     * Moshi's adapter for Any reads JSON into standard maps, lists, strings, doubles, booleans or
     * null, not into a typed model.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "result")
    private val nullableApiErrorAdapter: JsonAdapter<ApiError?> = moshi.adapter(ApiError::class.java, emptySet(), "error")

    override fun fromJson(reader: JsonReader): DefaultFoldersApiImpl.DeleteResponse {
        var result: Any? = null
        var error: ApiError? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // "result" は null になりうるため `?:` で例外をスローしない
                0 -> result = nullableAnyAdapter.fromJson(reader)
                // The error object is decoded by whatever adapter Moshi supplies for ApiError, and
                // a JSON null leaves error null.
                1 -> error = nullableApiErrorAdapter.fromJson(reader)
                -1 -> { // 未知のキーはスキップ
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Result や Error は null が許容されるため、チェックしない
        return DefaultFoldersApiImpl.DeleteResponse(
            result = result,
            error = error
        )
    }

    override fun toJson(writer: JsonWriter, value: DefaultFoldersApiImpl.DeleteResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Both keys are named on every call, and null fields are passed through their adapters
        // rather than skipped here.
        writer.beginObject()
        writer.name("result")
        nullableAnyAdapter.toJson(writer, value.result)
        writer.name("error")
        nullableApiErrorAdapter.toJson(writer, value.error)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "DefaultFoldersApiImpl.DeleteResponse" + ")"
}
