/*
 * Handles PostRequest, which has the same id/link/value shape as GetResult, but here the value is
 * a PostFilterValue, so its nested "filters" array is read and written by that adapter in turn.
 * Reading accepts members in any order, skips unknown names, and requires all three members to be
 * present and non-null. Writing emits id, link and value in that order.
 */
package jp.co.weltalin.android.infrastructure.api.messagefilter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import jp.co.weltalin.android.infrastructure.api.Link

class MessageFilterApiImpl_PostRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MessageFilterApiImpl.PostRequest>() {
    /**
     * Index positions: 0 is id, 1 is link, 2 is value, and the when branches below depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "link", "value")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "link")

    private val valueAdapter: JsonAdapter<MessageFilterApiImpl.PostFilterValue> =
        moshi.adapter(MessageFilterApiImpl.PostFilterValue::class.java, emptySet(), "value")

    override fun fromJson(reader: JsonReader): MessageFilterApiImpl.PostRequest {
        var id: String? = null
        var link: Link? = null
        var value: MessageFilterApiImpl.PostFilterValue? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present-but-null member is rejected as soon as it is read, and a repeated name
                // overwrites the earlier value.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link", reader)
                2 -> value = valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
                -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is detected only here, after the object is closed; for example, a body with only
        // "id" and "value" throws for link.
        return MessageFilterApiImpl.PostRequest(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                link = link ?: throw Util.missingProperty("link", "link", reader),
                value = value ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MessageFilterApiImpl.PostRequest?) {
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
     * The capacity of 54 is 21 characters for the prefix, 32 for
     * "MessageFilterApiImpl.PostRequest" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(54) {
            append("GeneratedJsonAdapter(").append("MessageFilterApiImpl.PostRequest")
            append(')')
    }
}
