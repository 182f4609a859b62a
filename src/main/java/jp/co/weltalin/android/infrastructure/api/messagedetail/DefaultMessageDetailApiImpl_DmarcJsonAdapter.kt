/*
 * Maps Dmarc to and from a JSON object whose only recognised key is "result", a string. fromJson
 * ignores every other key and passes result, or null if it is absent, to Dmarc. toJson always
 * writes that single key.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DefaultMessageDetailApiImpl_DmarcJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DefaultMessageDetailApiImpl.Dmarc>() {

    private val options: JsonReader.Options = JsonReader.Options.of("result")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "result")

    override fun fromJson(reader: JsonReader): DefaultMessageDetailApiImpl.Dmarc {
        var result: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // If "result" appears twice, the later value overwrites the earlier one.
                0 -> result = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        return DefaultMessageDetailApiImpl.Dmarc(
                result = result)
    }

    /**
     * A null Dmarc is rejected with a NullPointerException; wrapping this adapter in nullSafe()
     * makes it write JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value: DefaultMessageDetailApiImpl.Dmarc?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        stringAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    override fun toString(): String {
        // The StringBuilder argument is only an initial capacity; the text built is
        // "GeneratedJsonAdapter(DefaultMessageDetailApiImpl.Dmarc)".
        return StringBuilder(55).append("GeneratedJsonAdapter(").append("DefaultMessageDetailApiImpl.Dmarc").append(')').toString()
    }
}
