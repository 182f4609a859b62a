/*
 * Converts CreateResponse objects to and from JSON objects with the keys Status and Content,
 * handing each value to the adapter Moshi supplies for its type. fromJson tracks in mask0 which of
 * the two keys appeared. When either is absent, it builds the object through the cached synthetic
 * defaults constructor, so that parameter takes its declared default. toJson emits the two names
 * in the same order each time, Status then Content.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [DefaultSaveMessageApiImpl.CreateResponse].
 */
internal class DefaultSaveMessageApiImpl_CreateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultSaveMessageApiImpl.CreateResponse>() {
        /**
         * Index 0 is Status and clears bit 0 of mask0; index 1 is Content and clears bit 1.
         */
        private val options: JsonReader.Options = JsonReader.Options.of("Status",
                "Content")

        private val statusAdapter: JsonAdapter<DefaultSaveMessageApiImpl.Status> =
                moshi.adapter(DefaultSaveMessageApiImpl.Status::class.java, emptySet(), "status")
        private val contentAdapter: JsonAdapter<DefaultSaveMessageApiImpl.Content> =
                moshi.adapter(DefaultSaveMessageApiImpl.Content::class.java, emptySet(), "content")

        /**
         * Cached reflective constructor, filled the first time a response lacks a key and reused
         * after that; volatile so other threads see it.
         */
        @Volatile
        private var constructorRef: Constructor<DefaultSaveMessageApiImpl.CreateResponse>? = null

        override fun fromJson(reader: JsonReader): DefaultSaveMessageApiImpl.CreateResponse {
                reader.beginObject()
                var status: DefaultSaveMessageApiImpl.Status? = null
                var content: DefaultSaveMessageApiImpl.Content? = null
                var mask0 = -1

                while (reader.hasNext()) {
                        when (reader.selectName(options)) {
                                0 -> {
                                        // There is no null check, so a JSON null value is kept as
                                        // null and still counts as present.
                                        status = statusAdapter.fromJson(reader)
                                        mask0 = mask0 and 0xfffffffe.toInt()
                                }
                                1 -> {
                                        content = contentAdapter.fromJson(reader)
                                        mask0 = mask0 and 0xfffffffd.toInt()
                                }
                                -1 -> {
                                        // Unknown name, skip it.
                                        reader.skipName()
                                        reader.skipValue()
                                }
                        }
                }
                reader.endObject()

                // With both keys present, bits 0 and 1 of -1 are cleared, which gives 0xfffffffc.
                if (mask0 == 0xfffffffc.toInt()) {
                        // All parameters are present
                        return DefaultSaveMessageApiImpl.CreateResponse(
                                status,
                                content
                        )
                } else {
                        // For example, {"Status":...} alone leaves mask0 at 0xfffffffd, and the
                        // set bit 1 makes the constructor use the default for content; an empty
                        // object leaves -1, so both take defaults.
                        @Suppress("UNCHECKED_CAST")
                        val localConstructor = constructorRef ?:
                        DefaultSaveMessageApiImpl.CreateResponse::class.java.getDeclaredConstructor(
                                DefaultSaveMessageApiImpl.Status::class.java,
                                DefaultSaveMessageApiImpl.Content::class.java,
                                Int::class.javaPrimitiveType,
                                Util.DEFAULT_CONSTRUCTOR_MARKER)
                                .also {
                                        constructorRef = it
                                }
                        // The final null fills the marker parameter that ends the synthetic
                        // signature.
                        return localConstructor.newInstance(
                                status,
                                content,
                                mask0,
                                null
                        )
                }
        }

        override fun toJson(writer: JsonWriter, value_: DefaultSaveMessageApiImpl.CreateResponse?) {
                if (value_ == null) {
                        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
                }
                writer.beginObject()
                writer.name("Status")
                statusAdapter.toJson(writer, value_.status)
                writer.name("Content")
                contentAdapter.toJson(writer, value_.content)
                writer.endObject()
        }

        override fun toString(): String = buildString(62) {
                append("GeneratedJsonAdapter(").append("DefaultSaveMessageApiImpl.CreateResponse").append(')')
        }
}
