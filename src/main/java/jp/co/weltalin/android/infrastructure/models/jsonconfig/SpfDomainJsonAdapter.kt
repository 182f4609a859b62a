/*
 * Converts SpfDomain to and from a JSON object with Moshi, using the snake_case keys listed in the
 * options table. fromJson reads the object in one pass: it matches each key to an index, parses
 * the value into a local nullable, and builds SpfDomain only after endObject, so a missing key
 * fails with both its property name and its JSON name. toJson writes all six keys in a fixed
 * order. The string and boolean delegates are obtained from Moshi once, at construction, and each
 * is shared by every field of its type.
 */
package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SpfDomainJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SpfDomain>() {
    /**
     * selectName returns the position of a key in this list, 0 to 5, or -1 if the key is not in
     * it, so the when branches in fromJson must keep the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "domain",
        "sub_domain",
        "auth_domain",
        "url",
        "name",
        "icon_url"
    )

    /**
     * This one delegate handles all five string fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "domain")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
        emptySet(), "subDomain")

    override fun fromJson(reader: JsonReader): SpfDomain {
        reader.beginObject()
        var domain: String? = null
        var subDomain: Boolean? = null
        var authDomain: String? = null
        var url: String? = null
        var name: String? = null
        var iconUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any known key fails at once through unexpectedNull. If a key
                // appears twice, the later value replaces the earlier one.
                0 -> domain = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("domain", "domain", reader)
                1 -> subDomain = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subDomain", "sub_domain", reader)
                2 -> authDomain = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authDomain", "auth_domain", reader)
                3 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                4 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                5 -> iconUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconUrl", "icon_url", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed: skipName consumes the unmatched key and skipValue
                    // consumes its whole value, including any nested object or array, so the loop
                    // resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any key never seen leaves its local null, so construction throws missingProperty. For
        // example, an object without icon_url parses every other field and then fails here.
        return SpfDomain(
                domain = domain ?: throw Util.missingProperty("domain", "domain", reader),
                subDomain = subDomain ?: throw Util.missingProperty("subDomain", "sub_domain", reader),
                authDomain = authDomain ?: throw Util.missingProperty("authDomain", "auth_domain", reader),
                url = url ?: throw Util.missingProperty("url", "url", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                iconUrl = iconUrl ?: throw Util.missingProperty("iconUrl", "icon_url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SpfDomain?) {
        // Rejects null instead of writing a JSON null, so a nullable SpfDomain has to be written
        // through a nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("domain")
        stringAdapter.toJson(writer, value_.domain)
        writer.name("sub_domain")
        booleanAdapter.toJson(writer, value_.subDomain)
        writer.name("auth_domain")
        stringAdapter.toJson(writer, value_.authDomain)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("icon_url")
        stringAdapter.toJson(writer, value_.iconUrl)
        writer.endObject()
    }

    /**
     * The capacity of 31 is the exact length of the label: 21 characters of prefix, 9 for
     * SpfDomain and 1 for the closing parenthesis.
     */
    override fun toString(): String = StringBuilder(31)
            .append("GeneratedJsonAdapter(").append("SpfDomain").append(')').toString()
}
