/*
 * Converts the response to a folder update between JSON and DefaultFoldersApiImpl.PutResponse. Its
 * "result" (a FolderResponse) and "error" (an ApiError) are each handled by a nullable Moshi
 * adapter. Unlike the request adapter, neither key is required: an absent or null key leaves its
 * field null. Nothing stops both fields from being null, or both from being set, so callers have
 * to decide which one to act on.
 */
package jp.co.weltalin.android.infrastructure.api.folders

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jp.co.weltalin.android.infrastructure.api.ApiError

internal class DefaultFoldersApiImpl_PutResponseJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultFoldersApiImpl.PutResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result", "error")
    
    private val resultAdapter: JsonAdapter<FolderResponse?> = moshi.adapter<FolderResponse?>(FolderResponse::class.java, emptySet(), "result")
    
    private val errorAdapter: JsonAdapter<ApiError?> = moshi.adapter<ApiError?>(ApiError::class.java, emptySet(), "error")

    public override fun fromJson(reader: JsonReader): DefaultFoldersApiImpl.PutResponse {
        var result: FolderResponse? = null
        var error: ApiError? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // There is no null check here: a JSON null or a repeated key replaces the
                    // stored value, and the last one wins.
                    result = resultAdapter.fromJson(reader)
                }
                1 -> {
                    error = errorAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DefaultFoldersApiImpl.PutResponse(
                result = result,
                error = error
        )
    }

    public override fun toJson(writer: JsonWriter, value_: DefaultFoldersApiImpl.PutResponse?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both names are written even when the value is null; whether a null pair stays in the
        // output depends on the writer's serializeNulls setting.
        writer.name("result")
        resultAdapter.toJson(writer, value_.result)
        writer.name("error")
        errorAdapter.toJson(writer, value_.error)
        writer.endObject()
    }

    /**
     * Capacity 55 matches the label length: 21 + 33 + 1 characters.
     */
    public override fun toString(): String = buildString(capacity = 55) {
            append("GeneratedJsonAdapter(").append("DefaultFoldersApiImpl.PutResponse").append(')')
        }
}
