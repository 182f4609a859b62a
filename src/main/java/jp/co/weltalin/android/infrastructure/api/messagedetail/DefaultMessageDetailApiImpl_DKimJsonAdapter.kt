/*
 * Reads and writes DKim as a JSON object holding a list of domain strings under "domains" and a
 * string under "result". fromJson walks the keys once, in any order, and matches each by its index
 * in options. It then builds DKim from what it found, with null for any key that was absent.
 * toJson writes both keys back in a fixed order. Both field adapters come from the Moshi instance
 * once, at construction.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class DefaultMessageDetailApiImpl_DKimJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DefaultMessageDetailApiImpl.DKim>() {

    /**
     * selectName returns a key's index in this list, so 0 feeds domains and 1 feeds result in
     * fromJson; reordering the names means reordering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("domains",
            "result")

    private val domainsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        String::class.java), emptySet(), "domains")

    private val resultAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "result")

    override fun fromJson(reader: JsonReader): DefaultMessageDetailApiImpl.DKim {
        var domains: List<String>? = null
        var result: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> domains = domainsAdapter.fromJson(reader)
                1 -> result = resultAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        return DefaultMessageDetailApiImpl.DKim(
                domains,
                result)
    }

    override fun toJson(writer: JsonWriter, value: DefaultMessageDetailApiImpl.DKim?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("domains")
        domainsAdapter.toJson(writer, value.domains)
        writer.name("result")
        resultAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(54).append("GeneratedJsonAdapter(").append("DefaultMessageDetailApiImpl.DKim").append(')').toString()
    }
}
