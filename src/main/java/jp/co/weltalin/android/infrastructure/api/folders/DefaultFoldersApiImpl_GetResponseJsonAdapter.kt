/*
 * Converts the envelope of a folders GET response between JSON and GetResponse, reading an
 * optional "result" and an optional "error" and handing each to the adapter Moshi supplies for its
 * type. Both members are nullable, so an object with neither, either or both keys still yields a
 * GetResponse. Deciding which member signals success is left to whoever reads the GetResponse.
 */
package jp.co.weltalin.android.infrastructure.api.folders

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import jp.co.weltalin.android.infrastructure.api.ApiError
import jp.co.weltalin.android.infrastructure.api.folders.DefaultFoldersApiImpl.GetResponse
import jp.co.weltalin.android.infrastructure.api.folders.DefaultFoldersApiImpl.GetResult

internal class DefaultFoldersApiImpl_GetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultFoldersApiImpl.GetResponse>() {
    /**
     * The key order fixes the indexes: selectName returns 0 for "result" and 1 for "error",
     * matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("result", "error")
    private val nullableGetResultAdapter: JsonAdapter<GetResult?> = moshi.adapter(GetResult::class.java, emptySet(), "result")
    private val nullableApiErrorAdapter: JsonAdapter<ApiError?> = moshi.adapter(ApiError::class.java, emptySet(), "error")

    override fun fromJson(reader: JsonReader): DefaultFoldersApiImpl.GetResponse {
        var result: GetResult? = null
        var error: ApiError? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key repeated in the input overwrites the earlier value, so the last occurrence
            // wins.
            when (reader.selectName(options)) {
                0 -> result = nullableGetResultAdapter.fromJson(reader)
                1 -> error = nullableApiErrorAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName plus skipValue discards keys not in options, so extra fields from
                    // the server do not stop parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GetResponse(
                result = result,
                error = error)
    }

    override fun toJson(writer: JsonWriter, value: DefaultFoldersApiImpl.GetResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        // When a member is null, the writer's serializeNulls setting decides whether it is written
        // as null or left out.
        nullableGetResultAdapter.toJson(writer, value.result)
        writer.name("error")
        nullableApiErrorAdapter.toJson(writer, value.error)
        writer.endObject()
    }

    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("DefaultFoldersApiImpl.GetResponse").append(')')
    }
}
