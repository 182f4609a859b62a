/*
 * Converts Content objects to and from JSON objects with the capitalized keys Turnkey, Mode,
 * CaptchaScript, CSS and Javascript. fromJson records in a bit mask which keys appeared. If all
 * five were seen it calls the plain five-argument constructor. Otherwise it calls Kotlin's
 * synthetic defaults constructor through reflection, so the missing parameters take their declared
 * default values. CSS and Javascript values go to adapters obtained from the same Moshi instance.
 * The reflective constructor is looked up once and cached in constructorRef for later calls.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [DefaultSaveMessageApiImpl.Content].
 */
internal class DefaultSaveMessageApiImpl_ContentJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultSaveMessageApiImpl.Content>() {
        /**
         * Index order fixes the bit each key clears in mask0: Turnkey bit 0, Mode bit 1,
         * CaptchaScript bit 2, CSS bit 3, Javascript bit 4.
         */
        private val options: JsonReader.Options = JsonReader.Options.of("Turnkey",
                "Mode",
                "CaptchaScript",
                "CSS",
                "Javascript")

        /**
         * One String adapter serves all three string keys, and no null check follows its reads, so
         * a JSON null is stored as null.
         */
        private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
                emptySet(), "turnkey")
        private val cssAdapter: JsonAdapter<DefaultSaveMessageApiImpl.CSS> = moshi.adapter(DefaultSaveMessageApiImpl.CSS::class.java,
                emptySet(), "css")
        private val javascriptAdapter: JsonAdapter<DefaultSaveMessageApiImpl.Javascript> =
                moshi.adapter(DefaultSaveMessageApiImpl.Javascript::class.java, emptySet(), "javascript")

        /**
         * Volatile so that a constructor found by one thread is visible to the others; a race can
         * at most repeat the lookup, which finds the same constructor.
         */
        @Volatile
        private var constructorRef: Constructor<DefaultSaveMessageApiImpl.Content>? = null

        override fun fromJson(reader: JsonReader): DefaultSaveMessageApiImpl.Content {
                reader.beginObject()
                var turnkey: String? = null
                var mode: String? = null
                var captchaScript: String? = null
                var css: DefaultSaveMessageApiImpl.CSS? = null
                var javascript: DefaultSaveMessageApiImpl.Javascript? = null
                // Starts with every bit set; a bit that is still set means that parameter was
                // absent and should take its default.
                var mask0 = -1

                while (reader.hasNext()) {
                        when (reader.selectName(options)) {
                                0 -> {
                                        turnkey = stringAdapter.fromJson(reader)
                                        // The bit is cleared even when the value read is null, so
                                        // an explicit null overrides the default instead of
                                        // triggering it.
                                        mask0 = mask0 and 0xfffffffe.toInt()
                                }
                                1 -> {
                                        mode = stringAdapter.fromJson(reader)
                                        mask0 = mask0 and 0xfffffffd.toInt()
                                }
                                2 -> {
                                        captchaScript = stringAdapter.fromJson(reader)
                                        mask0 = mask0 and 0xfffffffb.toInt()
                                }
                                3 -> {
                                        css = cssAdapter.fromJson(reader)
                                        mask0 = mask0 and 0xfffffff7.toInt()
                                }
                                4 -> {
                                        javascript = javascriptAdapter.fromJson(reader)
                                        mask0 = mask0 and 0xffffffef.toInt()
                                }
                                -1 -> {
                                        // Unknown name, skip it.
                                        reader.skipName()
                                        reader.skipValue()
                                }
                        }
                }
                reader.endObject()

                // When every key appeared, bits 0 to 4 of -1 are cleared, which gives exactly
                // 0xffffffe0.
                if (mask0 == 0xffffffe0.toInt()) {
                        // All parameters are present
                        return DefaultSaveMessageApiImpl.Content(
                                turnkey,
                                mode,
                                captchaScript,
                                css,
                                javascript
                        )
                } else {
                        // Example: with only Turnkey and Mode present, mask0 is 0xfffffffc, so
                        // bits 2, 3 and 4 stay set and the constructor uses defaults for
                        // captchaScript, css and javascript, ignoring the nulls passed for them.
                        @Suppress("UNCHECKED_CAST")
                        val localConstructor = constructorRef ?:
                        DefaultSaveMessageApiImpl.Content::class.java.getDeclaredConstructor(
                                String::class.java,
                                String::class.java,
                                String::class.java,
                                DefaultSaveMessageApiImpl.CSS::class.java,
                                DefaultSaveMessageApiImpl.Javascript::class.java,
                                Int::class.javaPrimitiveType,
                                Util.DEFAULT_CONSTRUCTOR_MARKER)
                                .also {
                                        constructorRef = it
                                }
                        // The trailing null fills the marker parameter that ends the synthetic
                        // constructor's signature.
                        return localConstructor.newInstance(
                                turnkey,
                                mode,
                                captchaScript,
                                css,
                                javascript,
                                mask0,
                                null
                        )
                }
        }

        override fun toJson(writer: JsonWriter, value_: DefaultSaveMessageApiImpl.Content?) {
                if (value_ == null) {
                        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
                }
                // Key names are written in a fixed order; how a null field comes out is left to
                // the delegate adapter and the writer.
                writer.beginObject()
                writer.name("Turnkey")
                stringAdapter.toJson(writer, value_.turnkey)
                writer.name("Mode")
                stringAdapter.toJson(writer, value_.mode)
                writer.name("CaptchaScript")
                stringAdapter.toJson(writer, value_.captchaScript)
                writer.name("CSS")
                cssAdapter.toJson(writer, value_.css)
                writer.name("Javascript")
                javascriptAdapter.toJson(writer, value_.javascript)
                writer.endObject()
        }

        override fun toString(): String = buildString(55) {
                append("GeneratedJsonAdapter(").append("DefaultSaveMessageApiImpl.Content").append(')')
        }
}
