/*
 * Converts ApiError to and from a JSON object with Moshi. The constructor gets one delegate
 * adapter per field type from the given Moshi. fromJson matches each name by index against
 * options, and toJson writes every field in a fixed order.
 */
package jp.co.weltalin.android.infrastructure.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * JSON adapter for [ApiError].
 */
class ApiErrorJsonAdapter(moshi: Moshi) : JsonAdapter<ApiError>() {

    /**
     * The order here fixes the indices that selectName returns, so it must stay aligned with the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "wssid",
        "requestId", "resource", "validationErrors", "detail")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "code")

    private val nullableListOfStringAdapter: JsonAdapter<List<String?>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "validationErrors")

    /**
     * Values are typed Any, so nested detail content is not bound to any model class.
     */
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any?>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(), "detail")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("ApiError").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiError {
        reader.beginObject()
        var code: String? = null
        var message: String? = null
        var wssid: String? = null
        var requestId: String? = null
        var resource: String? = null
        var validationErrors: List<String?>? = null
        var detail: Map<String, Any?>? = null
        // Fields absent from the JSON stay null, and a repeated name overwrites the earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = nullableStringAdapter.fromJson(reader)
                1 -> message = nullableStringAdapter.fromJson(reader)
                2 -> wssid = nullableStringAdapter.fromJson(reader)
                3 -> requestId = nullableStringAdapter.fromJson(reader)
                4 -> resource = nullableStringAdapter.fromJson(reader)
                5 -> validationErrors = nullableListOfStringAdapter.fromJson(reader)
                6 -> detail = nullableMapOfStringAnyAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value has to be skipped as well, or the next selectName would land on it
                    // instead of on a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No field is required, so an empty object yields an ApiError with all fields null.
        return ApiError(code, message, wssid, requestId, resource, validationErrors, detail)
    }

    override fun toJson(writer: JsonWriter, value_: ApiError?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        // Null fields are still handed to the delegates. Whether a null appears in the output then
        // depends on the writer's serializeNulls setting.
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)

        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)

        writer.name("wssid")
        nullableStringAdapter.toJson(writer, value_.wssid)

        writer.name("requestId")
        nullableStringAdapter.toJson(writer, value_.requestId)

        writer.name("resource")
        nullableStringAdapter.toJson(writer, value_.resource)

        writer.name("validationErrors")
        nullableListOfStringAdapter.toJson(writer, value_.validationErrors)

        writer.name("detail")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.detail)

        writer.endObject()
    }
}
