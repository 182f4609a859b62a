/*
 * Converts a message attachment between a JSON object and DefaultGetMessageApiImpl.Attachment.
 * fromJson reads the two keys in any order into nullable locals and builds the object once the
 * closing brace is consumed, while toJson writes them back in a fixed order. One String adapter
 * from the given Moshi serves both fields.
 */
package jp.co.weltalin.android.infrastructure.api.getmessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DefaultGetMessageApiImpl_AttachmentJsonAdapter(moshi: Moshi) :
    JsonAdapter<DefaultGetMessageApiImpl.Attachment>() {
    private val options: JsonReader.Options = JsonReader.Options.of("partId", "thumbnailUrl")
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "partId")

    override fun fromJson(reader: JsonReader): DefaultGetMessageApiImpl.Attachment {
        var partId: String? = null
        var thumbnailUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options (0 for partId, 1 for thumbnailUrl) or -1
            // for any other key, whose name and value are then skipped.
            when (reader.selectName(options)) {
                0 -> partId = stringAdapter.fromJson(reader)
                1 -> thumbnailUrl = stringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key leaves its field null, and a repeated key keeps its last value.
        return DefaultGetMessageApiImpl.Attachment(
            partId,
            thumbnailUrl
        )
    }

    override fun toJson(writer: JsonWriter, value_: DefaultGetMessageApiImpl.Attachment?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("partId")
        stringAdapter.toJson(writer, value_.partId)
        writer.name("thumbnailUrl")
        stringAdapter.toJson(writer, value_.thumbnailUrl)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(57) {
            append("GeneratedJsonAdapter(").append("DefaultGetMessageApiImpl.Attachment").append(')')
        }
    }
}
