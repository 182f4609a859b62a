/*
 * Reads and writes a filter Action: a required string "type" plus a required nested "value"
 * object, which valueAdapter hands to the ActionValue adapter resolved from Moshi. fromJson scans
 * keys in any order, skips unknown ones, and builds the Action only after the object is closed.
 */
package jp.co.weltalin.android.infrastructure.api.messagefilter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MessageFilterApiImpl_ActionJsonAdapter(moshi: Moshi) : JsonAdapter<MessageFilterApiImpl.Action>() {
    /**
     * selectName returns 0 for "type", 1 for "value" and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "type")

    private val valueAdapter: JsonAdapter<MessageFilterApiImpl.ActionValue> = moshi.adapter<MessageFilterApiImpl.ActionValue>(MessageFilterApiImpl.ActionValue::class.java, emptySet(), "value")

    override fun fromJson(reader: JsonReader): MessageFilterApiImpl.Action {
        reader.beginObject()
        var type: String? = null
        var value_: MessageFilterApiImpl.ActionValue? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for either key throws at once rather than being stored.
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> value_ = valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is checked only after endObject, so {"type":"x"} fails here for value, reporting
        // the JSON name "value".
        return MessageFilterApiImpl.Action(type ?: throw Util.missingProperty("type", "type", reader), value_ ?: throw Util.missingProperty("value__", "value", reader))
    }

    /**
     * A null Action is refused; callers that need null support must wrap the adapter as the
     * message says.
     */
    override fun toJson(writer: JsonWriter, value_: MessageFilterApiImpl.Action?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("value")
        valueAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(49).run {
        append("GeneratedJsonAdapter").append('(')
        append("MessageFilterApiImpl.Action")
        append(')')
        toString()
    }
}
