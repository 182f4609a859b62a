/*
 * Converts DestinationFolder objects to and from JSON objects with a single "id" key, reading its
 * value through Moshi's String adapter. Unlike the adapters that track a bit mask, fromJson calls
 * the constructor directly, so a missing id and an explicit null both arrive as null. Unknown keys
 * are skipped.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * [JsonAdapter] for [DefaultSaveMessageApiImpl.DestinationFolder].
 */
internal class DefaultSaveMessageApiImpl_DestinationFolderJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultSaveMessageApiImpl.DestinationFolder>() {
        private val options: JsonReader.Options = JsonReader.Options.of("id")

        private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
                emptySet(), "id")


        override fun fromJson(reader: JsonReader): DefaultSaveMessageApiImpl.DestinationFolder {
                reader.beginObject()
                var id: String? = null

                while (reader.hasNext()) {
                        when (reader.selectName(options)) {
                                // Repeated id keys overwrite each other, so the last one wins.
                                0 -> id = stringAdapter.fromJson(reader)
                                -1 -> {
                                        // Unknown name, skip it.
                                        reader.skipName()
                                        reader.skipValue()
                                }
                        }
                }
                reader.endObject()
                // There is no default-value path here, so an empty object {} yields
                // DestinationFolder(id = null).
                return DefaultSaveMessageApiImpl.DestinationFolder(
                        id = id
                )
        }

        override fun toJson(writer: JsonWriter, value_: DefaultSaveMessageApiImpl.DestinationFolder?) {
                // A null folder is refused; a caller that needs nullable output must wrap the
                // adapter with nullSafe().
                if (value_ == null) {
                        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
                }
                writer.beginObject()
                writer.name("id")
                stringAdapter.toJson(writer, value_.id)
                writer.endObject()
        }

        override fun toString(): String = buildString(65) {
                append("GeneratedJsonAdapter(").append("DefaultSaveMessageApiImpl.DestinationFolder").append(')')
        }
}
