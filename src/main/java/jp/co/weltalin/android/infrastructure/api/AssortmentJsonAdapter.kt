/*
 * Converts Assortment to and from a JSON object with Moshi. It reads names by index against
 * options into locals and builds the object at the end. It writes category, total and unread in
 * that fixed order.
 */
package jp.co.weltalin.android.infrastructure.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * JSON adapter for [Assortment].
 */
class AssortmentJsonAdapter(moshi: Moshi) : JsonAdapter<Assortment>() {

    /**
     * These indices must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("category", "total", "unread")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "category")

    /**
     * javaObjectType requests the boxed Long adapter, which accepts JSON null where the primitive
     * long adapter would throw.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "total")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("Assortment").append(')')
    }

    override fun fromJson(reader: JsonReader): Assortment {
        reader.beginObject()
        var category: String? = null
        var total: Long? = null
        var unread: Long? = null
        // Missing names leave their field null, and a repeated name keeps the last value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> category = nullableStringAdapter.fromJson(reader)
                1 -> total = nullableLongAdapter.fromJson(reader)
                2 -> unread = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well keeps the reader positioned at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Assortment(category, total, unread)
    }

    /**
     * A null Assortment is rejected; only its fields may be null.
     */
    override fun toJson(writer: JsonWriter, value_: Assortment?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("category")
        nullableStringAdapter.toJson(writer, value_.category)

        writer.name("total")
        nullableLongAdapter.toJson(writer, value_.total)

        writer.name("unread")
        nullableLongAdapter.toJson(writer, value_.unread)

        writer.endObject()
    }
}
