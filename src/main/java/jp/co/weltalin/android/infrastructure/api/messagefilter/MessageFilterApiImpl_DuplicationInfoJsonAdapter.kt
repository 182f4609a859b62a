/*
 * Converts DuplicationInfo to and from a JSON object holding one optional string under the
 * capitalized key "Index". Absence and null both give a null index, so fromJson never throws for a
 * missing value.
 */
package jp.co.weltalin.android.infrastructure.api.messagefilter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MessageFilterApiImpl_DuplicationInfoJsonAdapter(moshi: Moshi) : JsonAdapter<MessageFilterApiImpl.DuplicationInfo>() {
    /**
     * The match is exact, so a lowercase "index" key is not recognised and is skipped as unknown.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Index")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "index")

    override fun fromJson(reader: JsonReader): MessageFilterApiImpl.DuplicationInfo {
        reader.beginObject()
        var index: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check here, because the adapter type is String? and a JSON null
                // is stored as is.
                0 -> index = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MessageFilterApiImpl.DuplicationInfo(index)
    }

    override fun toJson(writer: JsonWriter, value_: MessageFilterApiImpl.DuplicationInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The key is always written, even when index is null.
        writer.name("Index")
        stringAdapter.toJson(writer, value_.index)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(58).run {
        append("GeneratedJsonAdapter").append('(')
        append("MessageFilterApiImpl.DuplicationInfo")
        append(')')
        toString()
    }
}
