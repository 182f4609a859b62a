/*
 * Reads and writes BrandIconResult as a JSON object holding three arrays. Each array is decoded by
 * its own List adapter, built from a parameterized type so that the element type reaches Moshi.
 * fromJson collects the three lists in any key order into nullable locals and skips unrecognised
 * keys. After closing the object it requires all three lists to be present, and a JSON null for
 * any of them throws at once. toJson always writes the keys in the order org_domain, spf_domain,
 * yahoo_domain.
 */
package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

class BrandIconResultJsonAdapter(moshi: Moshi) : JsonAdapter<BrandIconResult>() {
    /**
     * Positions 0, 1 and 2 here are the branch numbers in fromJson, so any reordering of these
     * names must be matched there.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("org_domain", "spf_domain", "yahoo_domain")

    /**
     * The third argument is a field name that Moshi uses to label errors raised while looking up
     * the adapter.
     */
    private val organizationDomainsAdapter: JsonAdapter<List<OrganizationDomain>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                OrganizationDomain::class.java
            ),
            emptySet(),
            "organizationDomains"
        )

    private val spfDomainsAdapter: JsonAdapter<List<SpfDomain>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                SpfDomain::class.java
            ),
            emptySet(),
            "spfDomains"
        )

    private val yahooDomainsAdapter: JsonAdapter<List<YahooDomain>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                YahooDomain::class.java
            ),
            emptySet(),
            "yahooDomains"
        )

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("BrandIconResult").append(')')
    }

    /**
     * Empty arrays are accepted and give empty lists; only a null value or an absent key fails.
     */
    override fun fromJson(reader: JsonReader): BrandIconResult {
        reader.beginObject()
        var organizationDomains: List<OrganizationDomain>? = null
        var spfDomains: List<SpfDomain>? = null
        var yahooDomains: List<YahooDomain>? = null
        // A repeated key overwrites the earlier list, so {"spf_domain":[a],"spf_domain":[]} leaves
        // spfDomains empty.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    organizationDomains = organizationDomainsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "organizationDomains",
                                "org_domain",
                                reader
                            )
                1 ->
                    spfDomains = spfDomainsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "spfDomains",
                                "spf_domain",
                                reader
                            )
                2 ->
                    yahooDomains = yahooDomainsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "yahooDomains",
                                "yahoo_domain",
                                reader
                            )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace and leaves the reader ready for the next sibling
        // value; the missing-key checks below run only after that.
        reader.endObject()
        return BrandIconResult(
            organizationDomains = organizationDomains
                ?: throw Util.missingProperty(
                    "organizationDomains",
                    "org_domain",
                    reader
                ),
            spfDomains = spfDomains
                ?: throw Util.missingProperty(
                    "spfDomains",
                    "spf_domain",
                    reader
                ),
            yahooDomains = yahooDomains
                ?: throw Util.missingProperty(
                    "yahooDomains",
                    "yahoo_domain",
                    reader
                )
        )
    }

    /**
     * Null input throws instead of writing JSON null; wrapping this adapter with nullSafe()
     * handles nullable values before this method is reached.
     */
    override fun toJson(writer: JsonWriter, value_: BrandIconResult?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("org_domain")
        organizationDomainsAdapter.toJson(
            writer,
            value_.organizationDomains
        )
        writer.name("spf_domain")
        spfDomainsAdapter.toJson(writer, value_.spfDomains)
        writer.name("yahoo_domain")
        yahooDomainsAdapter.toJson(
            writer,
            value_.yahooDomains
        )
        writer.endObject()
    }
}
