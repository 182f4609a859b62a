/*
 * Converts MessageFilterApiImpl.PostResult to and from a JSON object with the keys id, link and
 * value, passing each field to an adapter obtained from the Moshi instance at construction.
 * Reading collects fields into nullable locals in any order, skips unknown keys, and builds the
 * result only after the object closes. Writing emits the three keys in a fixed order.
 */
package jp.co.weltalin.android.infrastructure.api.messagefilter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import jp.co.weltalin.android.infrastructure.api.Link

@Suppress("DEPRECATION", "unused", "UNCHECKED_CAST")
internal class MessageFilterApiImpl_PostResultJsonAdapter(moshi: Moshi) :
    JsonAdapter<MessageFilterApiImpl.PostResult>() {
    /**
     * The position of each name here is the index selectName returns, so 0, 1 and 2 must stay in
     * step with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "link", "value")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "link")

    private val postFilterValueAdapter: JsonAdapter<MessageFilterApiImpl.PostFilterValue> =
        moshi.adapter(
            MessageFilterApiImpl.PostFilterValue::class.java, emptySet(),
            "value"
        )

    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(")
        append("MessageFilterApiImpl.PostResult")
        append(')')
    }

    override fun fromJson(reader: JsonReader): MessageFilterApiImpl.PostResult {
        var id: String? = null
        var link: Link? = null
        var value_: MessageFilterApiImpl.PostFilterValue? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key present with JSON null fails at once through unexpectedNull, while an absent
            // key is caught later by missingProperty; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id", "id", reader
                )
                1 -> link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link",
                    "link", reader)
                2 -> value_ = postFilterValueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                    "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three fields are required and are checked in the order id, link, value, so the first
        // one absent is the one reported.
        return MessageFilterApiImpl.PostResult(id ?: throw
                Util.missingProperty("id", "id", reader),
                link ?: throw Util.missingProperty("link", "link", reader),
                value_ ?: throw Util.missingProperty("value__", "value", reader))
    }

    override fun toJson(writer: JsonWriter, value_: MessageFilterApiImpl.PostResult?) {
        // A null result cannot be written directly; wrapping the adapter with nullSafe makes a
        // null emit JSON null instead of throwing.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("link")
        linkAdapter.toJson(writer, value_.link)
        writer.name("value")
        postFilterValueAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
