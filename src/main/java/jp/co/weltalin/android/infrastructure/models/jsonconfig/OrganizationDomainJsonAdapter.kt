/*
 * Converts OrganizationDomain to and from a JSON object with the keys domain, sub_domain, url,
 * name and icon_url, where every key is required and none may be null. One string adapter serves
 * all four string fields, and a primitive boolean adapter serves sub_domain; both come from the
 * Moshi instance at construction. Reading collects each field into a nullable local and builds the
 * object only after the whole JSON object is consumed. Writing emits all five keys in a fixed
 * order.
 */
package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * OrganizationDomainのJSONアダプタ
 *
 */
class OrganizationDomainJsonAdapter(moshi: Moshi) : JsonAdapter<OrganizationDomain>() {

    /**
     * The index of each name here is the case number selectName returns in fromJson, so reordering
     * these names means renumbering those cases.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("domain", "sub_domain", "url", "name", "icon_url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "domain"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!, emptySet(),
        "subDomain"
    )

    override fun fromJson(reader: JsonReader): OrganizationDomain {
        var domain: String? = null
        var subDomain: Boolean? = null
        var url: String? = null
        var name: String? = null
        var iconUrl: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails at once with both the property name and the JSON
                    // key, while an absent key is only caught after the loop; a repeated key
                    // overwrites the earlier value.
                    domain = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "domain", "domain", reader
                    )
                }
                1 -> {
                    subDomain = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "subDomain", "sub_domain", reader
                    )
                }
                2 -> {
                    url = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "url", "url", reader
                    )
                }
                3 -> {
                    name = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "name", "name", reader
                    )
                }
                4 -> {
                    iconUrl = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "iconUrl", "icon_url", reader
                    )
                }
                -1 -> {
                    // Unknown keys are ignored: selectName leaves the unmatched name unconsumed,
                    // so the name and its value are both skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // The nested lets check the outermost field first, so the error names the first missing
        // field in declaration order; for example, input holding only domain and url fails on
        // subDomain.
        return domain?.let { d ->
            subDomain?.let { sd ->
                url?.let { u ->
                    name?.let { n ->
                        iconUrl?.let { i ->
                            OrganizationDomain(
                                d,
                                sd,
                                u,
                                n,
                                i
                            )
                        } ?: throw missingProperty("iconUrl", "icon_url", reader)
                    } ?: throw missingProperty("name", "name", reader)
                } ?: throw missingProperty("url", "url", reader)
            } ?: throw missingProperty("subDomain", "sub_domain", reader)
        } ?: throw missingProperty("domain", "domain", reader)
    }

    /**
     * Writing a null value throws instead of emitting JSON null; callers that need null support
     * must wrap this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, domain: OrganizationDomain?) {
        if (domain == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("domain")
        stringAdapter.toJson(writer, domain.domain)
        writer.name("sub_domain")
        booleanAdapter.toJson(writer, domain.subDomain)
        writer.name("url")
        stringAdapter.toJson(writer, domain.url)
        writer.name("name")
        stringAdapter.toJson(writer, domain.name)
        writer.name("icon_url")
        stringAdapter.toJson(writer, domain.iconUrl)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("OrganizationDomain").append(')')
    }
}
