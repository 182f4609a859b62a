/*
 * Converts the PutResponse of the unseen-message reset call to and from a JSON object with the
 * keys "result" and "error". Each key's value goes through an adapter taken from Moshi at
 * construction. Names other than these two are skipped on read. Writing emits both names every
 * time.
 */
package jp.co.weltalin.android.infrastructure.api.resetunseenmessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jp.co.weltalin.android.infrastructure.api.ApiError

/**
 * Both members are optional and nullable, so a response may carry a result, an error, both or
 * neither.
 */
class ResetUnseenMessageApiImpl_PutResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ResetUnseenMessageApiImpl.PutResponse>() {
    /**
     * The position of each name is the index that selectName returns, so 0 is "result" and 1 is
     * "error"; reordering these names means reordering the branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("result", "error")

    private val resultAdapter: JsonAdapter<ResetUnseenMessageApiImpl.PutResult?> =
        moshi.adapter(ResetUnseenMessageApiImpl.PutResult::class.java, emptySet(), "result")

    private val errorAdapter: JsonAdapter<ApiError?> = moshi.adapter(ApiError::class.java, emptySet(), "error")

    override fun toString(): String = buildString(59) {
        append("GeneratedJsonAdapter(").append("ResetUnseenMessageApiImpl.PutResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ResetUnseenMessageApiImpl.PutResponse {
        var result: ResetUnseenMessageApiImpl.PutResult? = null
        var error: ApiError? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice keeps its last value, since each match assigns again.
            when (reader.selectName(options)) {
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
        // A key absent from the object leaves its field null here.
        return ResetUnseenMessageApiImpl.PutResponse(
            result = result,
            error = error
        )
    }

    override fun toJson(writer: JsonWriter, value_: ResetUnseenMessageApiImpl.PutResponse?) {
        if (value_ == null) {
            // A null response is refused rather than written.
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
