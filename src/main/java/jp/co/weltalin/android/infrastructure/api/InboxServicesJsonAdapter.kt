/*
 * Maps InboxServices to and from a JSON object with eight string keys. It uses the JSON spellings
 * from the @Json names, such as Company for company and comp_siu for compSiu. One String adapter
 * from the Moshi instance handles every property in both directions. Reading fills eight locals
 * and constructs the object once the JSON object ends; writing emits the keys in the same order as
 * the options table.
 */
package jp.co.weltalin.android.infrastructure.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class InboxServicesJsonAdapter(moshi: Moshi) : JsonAdapter<InboxServices>() {
    /**
     * Position in this list is the index selectName returns, so reordering it means renumbering
     * the when branches 0 to 7 to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Company", "comp_siu",
            "GMSEntity", "Organization", "siu", "surl", "name", "value")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "company")

    override fun fromJson(reader: JsonReader): InboxServices {
        reader.beginObject()
        var company: String? = null
        var compSiu: String? = null
        var gmsEntity: String? = null
        var organization: String? = null
        var siu: String? = null
        var surl: String? = null
        var name: String? = null
        var value: String? = null
        // Every property is optional: absent keys stay null, JSON null reads as null, and a
        // repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> company = stringAdapter.fromJson(reader)
                1 -> compSiu = stringAdapter.fromJson(reader)
                2 -> gmsEntity = stringAdapter.fromJson(reader)
                3 -> organization = stringAdapter.fromJson(reader)
                4 -> siu = stringAdapter.fromJson(reader)
                5 -> surl = stringAdapter.fromJson(reader)
                6 -> name = stringAdapter.fromJson(reader)
                7 -> value = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return InboxServices(
                company = company,
                compSiu = compSiu,
                gmsEntity = gmsEntity,
                organization = organization,
                siu = siu,
                surl = surl,
                name = name,
                value = value
        )
    }

    /**
     * Names must be the JSON spellings, not the property names; otherwise fromJson would skip them
     * as unknown and read back nulls.
     */
    override fun toJson(writer: JsonWriter, value: InboxServices?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        // Null properties are still written through stringAdapter; Moshi's writer then drops the
        // key unless serializeNulls is enabled.
        writer.beginObject()
        writer.name("Company")
        stringAdapter.toJson(writer, value.company)
        writer.name("comp_siu")
        stringAdapter.toJson(writer, value.compSiu)
        writer.name("GMSEntity")
        stringAdapter.toJson(writer, value.gmsEntity)
        writer.name("Organization")
        stringAdapter.toJson(writer, value.organization)
        writer.name("siu")
        stringAdapter.toJson(writer, value.siu)
        writer.name("surl")
        stringAdapter.toJson(writer, value.surl)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(InboxServices)".length.let { capacity -> 
            StringBuilder(capacity).append("GeneratedJsonAdapter(").append("InboxServices").append(')') 
        }.toString()
    }
}
