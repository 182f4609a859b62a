/*
 * Converts Classification objects to and from JSON objects whose keys "category" and "version"
 * must both be present and non-null. fromJson walks the object once, matches each key against
 * options by index and reads its value through the one shared String adapter, then builds the
 * result only after endObject. toJson writes the same two keys in a fixed order. Beyond the
 * options table and the delegate adapter the instance keeps no state between calls, so it can
 * serve repeated reads and writes.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [DefaultSaveMessageApiImpl.Classification].
 */
internal class DefaultSaveMessageApiImpl_ClassificationJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultSaveMessageApiImpl.Classification>() {
        /**
         * Indices follow this order: 0 is category and 1 is version, matching the when branches in
         * fromJson.
         */
        private val options: JsonReader.Options = JsonReader.Options.of("category",
                "version")

        private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
                emptySet(), "category")


        override fun fromJson(reader: JsonReader): DefaultSaveMessageApiImpl.Classification {
                reader.beginObject()
                var category: String? = null
                var version: String? = null

                while (reader.hasNext()) {
                        when (reader.selectName(options)) {
                                // A JSON null here fails at once with unexpectedNull, rather than
                                // reaching the missing-key check after the loop.
                                0 -> category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category",
                                        "category", reader)
                                1 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
                                        "version", reader)
                                -1 -> {
                                        // Unknown name, skip it.
                                        reader.skipName()
                                        reader.skipValue()
                                }
                        }
                }
                reader.endObject()
                // A key that never appeared leaves its local at null, so missingProperty is
                // thrown; for example {"category":"a"} fails on version.
                return DefaultSaveMessageApiImpl.Classification(
                        category = category ?: throw Util.missingProperty("category", "category", reader),
                        version = version ?: throw Util.missingProperty("version", "version", reader)
                )
        }

        override fun toJson(writer: JsonWriter, value_: DefaultSaveMessageApiImpl.Classification?) {
                if (value_ == null) {
                        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
                }
                writer.beginObject()
                writer.name("category")
                stringAdapter.toJson(writer, value_.category)
                writer.name("version")
                stringAdapter.toJson(writer, value_.version)
                writer.endObject()
        }

        override fun toString(): String = buildString(62) {
                append("GeneratedJsonAdapter(").append("DefaultSaveMessageApiImpl.Classification").append(')')
        }
}
