/*
 * Maps one header name/value pair between JSON and DefaultMessageDetailApiImpl.MessageHeaders.
 * fromJson reads headerName and headerValue through one shared nullable String adapter, skips any
 * other key, and leaves a field null when its key is absent or null. toJson writes both keys back
 * under the same names.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DefaultMessageDetailApiImpl_MessageHeadersJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultMessageDetailApiImpl.MessageHeaders>() {
    private val options: JsonReader.Options = JsonReader.Options.of("headerName", "headerValue")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "headerName")

    override fun fromJson(reader: JsonReader): DefaultMessageDetailApiImpl.MessageHeaders {
        var headerName: String? = null
        var headerValue: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    headerName = stringAdapter.fromJson(reader)
                }
                1 -> {
                    headerValue = stringAdapter.fromJson(reader)
                }
                -1 -> {
                    // The unmatched name is still pending after selectName, so it must be skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DefaultMessageDetailApiImpl.MessageHeaders(
            headerName = headerName,
            headerValue = headerValue
        )
    }

    /**
     * A null argument is rejected; whether null fields appear in the output follows the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, messageHeaders: DefaultMessageDetailApiImpl.MessageHeaders?) {
        if (messageHeaders == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("headerName")
        stringAdapter.toJson(writer, messageHeaders.headerName)
        writer.name("headerValue")
        stringAdapter.toJson(writer, messageHeaders.headerValue)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 64 is 21 prefix characters, 42 for the type name and 1 for the closing
        // parenthesis.
        return buildString(64) {
            append("GeneratedJsonAdapter(").append("DefaultMessageDetailApiImpl.MessageHeaders").append(')')
        }
    }
}
