/*
 * Holds three lists of domain entries, read from the JSON keys "org_domain", "spf_domain" and
 * "yahoo_domain", each required and non-null.
 */
package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrandIconResult(
    @Json(name = "org_domain") val organizationDomains: List<OrganizationDomain>,
    @Json(name = "spf_domain") val spfDomains: List<SpfDomain>,
    @Json(name = "yahoo_domain") val yahooDomains: List<YahooDomain>
)
