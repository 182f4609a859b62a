/*
 * Converts the envelope returned for a folder POST, with an optional "result" holding a single
 * FolderResponse and an optional "error" holding an ApiError. Neither member is required, so {}
 * parses to a PostResponse with both null. The reading loop has the same shape as the GET
 * envelope's, but its result is one folder rather than a wrapped list.
 */
package jp.co.weltalin.android.infrastructure.api.folders

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import jp.co.weltalin.android.infrastructure.api.ApiError
import jp.co.weltalin.android.infrastructure.api.folders.DefaultFoldersApiImpl.PostResponse

internal class DefaultFoldersApiImpl_PostResponseJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultFoldersApiImpl.PostResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result", "error")
    private val nullableFolderResponseAdapter: JsonAdapter<FolderResponse?> = moshi.adapter(FolderResponse::class.java, emptySet(), "result")
    private val nullableApiErrorAdapter: JsonAdapter<ApiError?> = moshi.adapter(ApiError::class.java, emptySet(), "error")

    override fun fromJson(reader: JsonReader): DefaultFoldersApiImpl.PostResponse {
        var result: FolderResponse? = null
        var error: ApiError? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null and a missing key both leave result null, and the two cases cannot
                // be told apart afterwards.
                0 -> result = nullableFolderResponseAdapter.fromJson(reader)
                1 -> error = nullableApiErrorAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject must follow the loop so the reader is left just past this object for any
        // enclosing adapter.
        reader.endObject()
        return PostResponse(
                result = result,
                error = error)
    }

    override fun toJson(writer: JsonWriter, value: DefaultFoldersApiImpl.PostResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        nullableFolderResponseAdapter.toJson(writer, value.result)
        writer.name("error")
        nullableApiErrorAdapter.toJson(writer, value.error)
        writer.endObject()
    }

    override fun toString(): String = buildString(56) {
        append("GeneratedJsonAdapter(").append("DefaultFoldersApiImpl.PostResponse").append(')')
    }
}
