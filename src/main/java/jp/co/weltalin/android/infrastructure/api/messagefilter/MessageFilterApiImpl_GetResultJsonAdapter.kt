/*
 * Converts JSON objects with "id", "link" and "value" members to and from
 * MessageFilterApiImpl.GetResult, handing each member to an adapter that the Moshi instance
 * supplies at construction. fromJson reads the object in one pass and matches each name against a
 * fixed option list. It builds the result only after the closing brace, so the order of members in
 * the JSON does not matter. All three members must be present and non-null when reading, and all
 * three are always written.
 */
package jp.co.weltalin.android.infrastructure.api.messagefilter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import jp.co.weltalin.android.infrastructure.api.Link

class MessageFilterApiImpl_GetResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MessageFilterApiImpl.GetResult>() {
    /**
     * The order here fixes the indexes that selectName returns (0 is id, 1 is link, 2 is value),
     * so the when branches below must change with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "link", "value")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "link")

    private val valueAdapter: JsonAdapter<MessageFilterApiImpl.GetFilterValue> =
        moshi.adapter(MessageFilterApiImpl.GetFilterValue::class.java, emptySet(), "value")

    override fun fromJson(reader: JsonReader): MessageFilterApiImpl.GetResult {
        var id: String? = null
        var link: Link? = null
        var value: MessageFilterApiImpl.GetFilterValue? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once, while an absent name is caught only after
                // endObject; if a name repeats, the last value wins.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link",
                        "link", reader)
                2 -> value = valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                        "value", reader)
                -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
                }
            }
        }
        // The missing-member checks run only once the whole object has been consumed; for example,
        // {"id":"a","link":{}} reaches the value check and throws there.
        reader.endObject()
        return MessageFilterApiImpl.GetResult(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                link = link ?: throw Util.missingProperty("link", "link", reader),
                value = value ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MessageFilterApiImpl.GetResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("link")
        linkAdapter.toJson(writer, value.link)
        writer.name("value")
        valueAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    /**
     * The capacity is the exact output length: 21 characters for the prefix, 30 for the type name
     * and 1 for the parenthesis make 52.
     */
    override fun toString(): String = buildString(52) {
            append("GeneratedJsonAdapter(").append("MessageFilterApiImpl.GetResult")
            append(')')
    }
}
