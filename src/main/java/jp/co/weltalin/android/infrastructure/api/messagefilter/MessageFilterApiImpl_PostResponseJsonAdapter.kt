/*
 * Reads and writes a PostResponse that holds an optional PostResult under "result" and an optional
 * ApiError under "error". Neither member is required. A body with either member, both or neither
 * yields a response whose absent parts are null, and the caller decides which field to inspect.
 * Unknown names are skipped, and writing always emits both names.
 */
package jp.co.weltalin.android.infrastructure.api.messagefilter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jp.co.weltalin.android.infrastructure.api.ApiError

class MessageFilterApiImpl_PostResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MessageFilterApiImpl.PostResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result", "error")

    private val resultAdapter: JsonAdapter<MessageFilterApiImpl.PostResult> =
        moshi.adapter(MessageFilterApiImpl.PostResult::class.java, emptySet(), "result")

    private val errorAdapter: JsonAdapter<ApiError> =
        moshi.adapter(ApiError::class.java, emptySet(), "error")

    override fun fromJson(reader: JsonReader): MessageFilterApiImpl.PostResponse {
        var result: MessageFilterApiImpl.PostResult? = null
        var error: ApiError? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // No null or presence checks: an explicit null and a missing member both leave the
                // field null.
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
        return MessageFilterApiImpl.PostResponse(
                result = result,
                error = error
        )
    }

    override fun toJson(writer: JsonWriter, value: MessageFilterApiImpl.PostResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        // A null result or error is still written under its name and passed straight to the nested
        // adapter.
        resultAdapter.toJson(writer, value.result)
        writer.name("error")
        errorAdapter.toJson(writer, value.error)
        writer.endObject()
    }

    override fun toString(): String = buildString(55) {
            append("GeneratedJsonAdapter(").append("MessageFilterApiImpl.PostResponse")
            append(')')
    }
}
