/*
 * Converts DKIM check data between a JSON object with "domains" and "result" keys and
 * DefaultGetMessageApiImpl.Dkim. Each key has its own adapter: one for a list of strings, built
 * from a parameterized type, and one for a String. fromJson collects the keys in any order and
 * skips unknown ones, and toJson writes both keys in a fixed order.
 */
package jp.co.weltalin.android.infrastructure.api.getmessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class DefaultGetMessageApiImpl_DkimJsonAdapter(moshi: Moshi) :
    JsonAdapter<DefaultGetMessageApiImpl.Dkim>() {
    private val options: JsonReader.Options = JsonReader.Options.of("domains", "result")
    /**
     * MutableList<String> is passed to Moshi as a parameterized type so the element type survives
     * erasure, and the parsed value is held as a read-only List.
     */
    private val domainsAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                String::class.java
            ), emptySet(), "domains"
        )
    private val resultAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "result")

    override fun fromJson(reader: JsonReader): DefaultGetMessageApiImpl.Dkim {
        var domains: List<String>? = null
        var result: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> domains = domainsAdapter.fromJson(reader)
                1 -> result = resultAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // domains stays null, not empty, when its key is missing.
        return DefaultGetMessageApiImpl.Dkim(
            domains,
            result
        )
    }

    override fun toJson(writer: JsonWriter, value_: DefaultGetMessageApiImpl.Dkim?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("domains")
        domainsAdapter.toJson(writer, value_.domains)
        writer.name("result")
        resultAdapter.toJson(writer, value_.result)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 51 is the exact length of the text: 21 for the prefix, 29 for the class
        // name and 1 for the closing parenthesis.
        return buildString(51) {
            append("GeneratedJsonAdapter(").append("DefaultGetMessageApiImpl.Dkim").append(')')
        }
    }
}
