/*
 * Converts Selector to and from a JSON object with the keys key, company, comp_siu and surl. All
 * four are required non-null strings, read and written through a single shared string adapter.
 * fromJson gathers values into nullable locals while scanning, skips unknown keys, and builds the
 * Selector only once every field is present. toJson writes the four keys in a fixed order.
 */
package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * SelectorのJSONアダプタ
 *
 */
class SelectorJsonAdapter(moshi: Moshi) : JsonAdapter<Selector>() {

    /**
     * Positions here match the case numbers in fromJson: key is 0, company 1, comp_siu 2 and surl
     * 3.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("key", "company", "comp_siu", "surl")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "key"
    )

    override fun fromJson(reader: JsonReader): Selector {
        var key: String? = null
        var company: String? = null
        var companyServiceIconUrl: String? = null
        var serviceUrl: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated key overwrites the earlier value; an explicit null throws
                    // immediately instead of being treated as missing.
                    key = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "key", "key", reader
                    )
                }
                1 -> {
                    company = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "company", "company", reader
                    )
                }
                2 -> {
                    companyServiceIconUrl = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "companyServiceIconUrl", "comp_siu", reader
                    )
                }
                3 -> {
                    serviceUrl = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "serviceUrl", "surl", reader
                    )
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Fields are checked key first, so the exception names the earliest absent one; input with
        // key and surl but no company reports company.
        return key?.let { k ->
            company?.let { c ->
                companyServiceIconUrl?.let { csiu ->
                    serviceUrl?.let { su ->
                        Selector(
                            k,
                            c,
                            csiu,
                            su
                        )
                    } ?: throw missingProperty("serviceUrl", "surl", reader)
                } ?: throw missingProperty("companyServiceIconUrl", "comp_siu", reader)
            } ?: throw missingProperty("company", "company", reader)
        } ?: throw missingProperty("key", "key", reader)
    }

    /**
     * A null Selector throws NullPointerException; otherwise all four keys are always written,
     * since none of them can be null.
     */
    override fun toJson(writer: JsonWriter, selector: Selector?) {
        if (selector == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, selector.key)
        writer.name("company")
        stringAdapter.toJson(writer, selector.company)
        writer.name("comp_siu")
        stringAdapter.toJson(writer, selector.companyServiceIconUrl)
        writer.name("surl")
        stringAdapter.toJson(writer, selector.serviceUrl)
        writer.endObject()
    }

    /**
     * The capacity passed to buildString is only a size hint, not a limit on the result.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Selector").append(')')
    }
}
