/*
 * Converts DkAuthStat to and from a JSON object holding two strings, "domain" and "result".
 * fromJson scans the keys in any order and passes both values to DkAuthStat, leaving a field null
 * when its key is absent. toJson emits the same two keys in a fixed order.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DefaultMessageDetailApiImpl_DkAuthStatJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DefaultMessageDetailApiImpl.DkAuthStat>() {

    private val options: JsonReader.Options = JsonReader.Options.of("domain",
            "result")

    /**
     * One String adapter serves both fields; the "domain" argument does not limit it to that key.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "domain")

    override fun fromJson(reader: JsonReader): DefaultMessageDetailApiImpl.DkAuthStat {
        var domain: String? = null
        var result: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so it is skipped here before its
                    // value, whatever that value's nesting.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> domain = stringAdapter.fromJson(reader)
                1 -> result = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        return DefaultMessageDetailApiImpl.DkAuthStat(
                domain = domain,
                result = result)
    }

    override fun toJson(writer: JsonWriter, value: DefaultMessageDetailApiImpl.DkAuthStat?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("domain")
        stringAdapter.toJson(writer, value.domain)
        writer.name("result")
        stringAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(60).append("GeneratedJsonAdapter(").append("DefaultMessageDetailApiImpl.DkAuthStat").append(')').toString()
    }
}
