/*
 * Reads and writes Link as a JSON object whose type and href keys are both required strings.
 * Reading rejects a key whose value is JSON null as soon as it is read. It rejects a missing key
 * after the object ends. Each failure throws an exception naming the property and the reader's
 * path.
 */
package jp.co.weltalin.android.infrastructure.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LinkJsonAdapter(moshi: Moshi) : JsonAdapter<Link>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "href")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")

    override fun fromJson(reader: JsonReader): Link {
        reader.beginObject()
        var type: String? = null
        var href: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The elvis throw turns a JSON null into an immediate failure instead of letting a
                // null reach Link.
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                1 -> href = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("href",
                        "href", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both locals start null, so a key absent from the input is caught here; an input of {}
        // fails on type first.
        return Link(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                href = href ?: throw Util.missingProperty("href", "href", reader)
        )
    }

    /**
     * Throws on a null Link, so nullSafe() is needed for nullable use.
     */
    override fun toJson(writer: JsonWriter, value: Link?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("href")
        stringAdapter.toJson(writer, value.href)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Link)".length.let { capacity -> 
            StringBuilder(capacity).append("GeneratedJsonAdapter(").append("Link").append(')') 
        }.toString()
    }
}
