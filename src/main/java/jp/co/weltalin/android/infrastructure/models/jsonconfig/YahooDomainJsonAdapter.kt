/*
 * Maps YahooDomain to and from a JSON object with two required keys, domain and selectors.
 * fromJson fills local nullables in one pass and skips unknown keys together with their values. It
 * builds the object after endObject, so a JSON null throws unexpectedNull and an absent key throws
 * missingProperty. The Selector list is read and written by an adapter Moshi builds for
 * List<Selector>, so that Moshi instance must be able to handle Selector.
 */
package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class YahooDomainJsonAdapter(
    moshi: Moshi
) : JsonAdapter<YahooDomain>() {
    private val options: JsonReader.Options = JsonReader.Options.of("domain", "selectors")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "domain")

    /**
     * Parsing of each element is left entirely to this delegate. An empty JSON array is accepted
     * and gives an empty list.
     */
    private val listOfSelectorAdapter: JsonAdapter<List<Selector>> = moshi.adapter<List<Selector>>(Types.newParameterizedType(
            MutableList::class.java, Selector::class.java), emptySet(), "selectors")

    override fun fromJson(reader: JsonReader): YahooDomain {
        reader.beginObject()
        var domain: String? = null
        var selectors: List<Selector>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> domain = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("domain", "domain", reader)
                1 -> selectors = listOfSelectorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selectors", "selectors", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"domain":"x"} gets through the loop but fails here with missingProperty
        // for selectors.
        return YahooDomain(
                domain = domain ?: throw Util.missingProperty("domain", "domain", reader),
                selectors = selectors ?: throw Util.missingProperty("selectors", "selectors", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: YahooDomain?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("domain")
        stringAdapter.toJson(writer, value_.domain)
        writer.name("selectors")
        listOfSelectorAdapter.toJson(writer, value_.selectors)
        writer.endObject()
    }

    /**
     * The capacity of 33 is 21 for the prefix, 11 for YahooDomain and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = StringBuilder(33)
            .append("GeneratedJsonAdapter(").append("YahooDomain").append(')').toString()
}
