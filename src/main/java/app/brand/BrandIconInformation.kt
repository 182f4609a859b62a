/*
 * Bundles the OrganizationDomain, SpfDomain and YahooDomain lists into one immutable value.
 */
package app.brand

data class BrandIconInformation(
    val organizationDomains: List<OrganizationDomain>,
    val spfDomains: List<SpfDomain>,
    val yahooDomains: List<YahooDomain>
)
