/*
 * Reads and writes the Spf object, which has three optional string fields, clientIp, envelopeFrom
 * and result, with Moshi. fromJson matches keys against options by index, skips unknown ones and
 * leaves any absent field null; toJson writes all three in the same order. A single String adapter
 * obtained from the Moshi instance handles every field.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl.Spf

/**
 * [JsonAdapter] for [DefaultMessageDetailApiImpl.Spf].
 */
public class DefaultMessageDetailApiImpl_SpfJsonAdapter(moshi: Moshi) :
    JsonAdapter<Spf>() {
    public override fun fromJson(reader: JsonReader): Spf {
        reader.beginObject()
        var clientIp: String? = null
        var envelopeFrom: String? = null
        var result: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> clientIp = stringAdapter.fromJson(reader)
                1 -> envelopeFrom = stringAdapter.fromJson(reader)
                2 -> result = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are passed by position, so their order must match the order of the Spf
        // constructor's parameters.
        return Spf(clientIp, envelopeFrom, result)
    }

    public override fun toJson(writer: JsonWriter, value_: Spf?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("clientIp")
        stringAdapter.toJson(writer, value_.clientIp)
        writer.name("envelopeFrom")
        stringAdapter.toJson(writer, value_.envelopeFrom)
        writer.name("result")
        stringAdapter.toJson(writer, value_.result)
        writer.endObject()
    }

    public override fun toString(): String {
        return buildString(53) {
            append("GeneratedJsonAdapter(")
            append("DefaultMessageDetailApiImpl.Spf")
            append(')')
        }
    }

    /**
     * Indexes 0 to 2 of this list feed the branches in fromJson, so this order must stay in step
     * with them.
     */
    private val options: Options = Options.of(
        "clientIp",
        "envelopeFrom",
        "result"
    )

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "clientIp"
    )
}
