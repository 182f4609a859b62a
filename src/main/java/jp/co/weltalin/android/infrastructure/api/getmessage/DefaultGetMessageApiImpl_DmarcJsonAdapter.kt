/*
 * Converts a DMARC result between a JSON object holding a single "result" key and
 * DefaultGetMessageApiImpl.Dmarc, using one String adapter from the given Moshi.
 */
package jp.co.weltalin.android.infrastructure.api.getmessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DefaultGetMessageApiImpl_DmarcJsonAdapter(moshi: Moshi) :
    JsonAdapter<DefaultGetMessageApiImpl.Dmarc>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result")
    private val resultAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "result")

    override fun fromJson(reader: JsonReader): DefaultGetMessageApiImpl.Dmarc {
        var result: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Index 0 is the only match; any other key gets -1 and is skipped together with
                // its value.
                0 -> result = resultAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object, or one lacking "result", yields a Dmarc whose result is null.
        return DefaultGetMessageApiImpl.Dmarc(
            result
        )
    }

    override fun toJson(writer: JsonWriter, value_: DefaultGetMessageApiImpl.Dmarc?) {
        // To write nullable values, wrap this adapter with nullSafe(), which writes a JSON null
        // itself instead of calling this method.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        resultAdapter.toJson(writer, value_.result)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(52) {
            append("GeneratedJsonAdapter(").append("DefaultGetMessageApiImpl.Dmarc").append(')')
        }
    }
}
