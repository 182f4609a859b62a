/*
 * Converts PostFilterValue to and from a JSON object whose single member "filters" is an array of
 * Filter objects. The list adapter is looked up by a parameterized List<Filter> type, so Moshi
 * supplies an element adapter for Filter as well. Reading fails if "filters" is null or absent.
 */
package jp.co.weltalin.android.infrastructure.api.messagefilter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MessageFilterApiImpl_PostFilterValueJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MessageFilterApiImpl.PostFilterValue>() {
    private val options: JsonReader.Options = JsonReader.Options.of("filters")

    /**
     * The class List::class.java alone would drop the element type; newParameterizedType keeps
     * Filter, so every array element is decoded by that element adapter.
     */
    private val filtersAdapter: JsonAdapter<List<MessageFilterApiImpl.Filter>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MessageFilterApiImpl.Filter::class.java), emptySet(), "filters")

    override fun fromJson(reader: JsonReader): MessageFilterApiImpl.PostFilterValue {
        var filters: List<MessageFilterApiImpl.Filter>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An empty array is accepted and yields an empty list; only null is rejected at
                // this point.
                0 -> filters = filtersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filters", "filters", reader)
                -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Thrown after endObject when no "filters" name appeared; for example, the input {} ends
        // up here.
        return MessageFilterApiImpl.PostFilterValue(
                filters = filters ?: throw Util.missingProperty("filters", "filters", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MessageFilterApiImpl.PostFilterValue?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("filters")
        filtersAdapter.toJson(writer, value.filters)
        writer.endObject()
    }

    override fun toString(): String = buildString(58) {
            append("GeneratedJsonAdapter(").append("MessageFilterApiImpl.PostFilterValue")
            append(')')
    }
}
