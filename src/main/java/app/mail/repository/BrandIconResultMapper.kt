package app.mail.repository

import app.brand.BrandIconInformation
import app.brand.OrganizationDomain2
import app.brand.Selector2
import app.brand.SpfDomain2
import app.brand.YahooDomain2
import jp.co.weltalin.android.infrastructure.models.jsonconfig.BrandIconResult
import jp.co.weltalin.android.infrastructure.models.jsonconfig.OrganizationDomain
import jp.co.weltalin.android.infrastructure.models.jsonconfig.Selector
import jp.co.weltalin.android.infrastructure.models.jsonconfig.SpfDomain
import jp.co.weltalin.android.infrastructure.models.jsonconfig.YahooDomain
import mail.model.Domain

/**
 * Each list maps element by element in order, and empty lists stay empty.
 */
fun BrandIconResult.toBrandIconInformation() = BrandIconInformation(
    organizationDomains.map(OrganizationDomain::toOrganizationDomain),
    spfDomains.map(SpfDomain::toSpfDomain),
    yahooDomains.map(YahooDomain::toYahooDomain)
)

/**
 * Domain strings are wrapped in Domain; the other fields copy across under renamed properties.
 */
private fun OrganizationDomain.toOrganizationDomain() =
    OrganizationDomain2(
        domain = Domain(domain),
        subDomain = subDomain,
        organizationUrl = url,
        organizationName = name,
        orgIconUrl = iconUrl,
    )

/**
 * Selectors are reached only through the domains passed to toYahooDomain.
 */
private fun Selector.toSelector() = Selector2(
    key = key,
    company = company,
    companyServiceIconUrl = companyServiceIconUrl,
    serviceUrl = serviceUrl,
)

private fun SpfDomain.toSpfDomain() = SpfDomain2(
    domain = Domain(domain),
    subDomain = subDomain,
    authDomain = authDomain,
    spfDomainUrl = url,
    spfDomainName = name,
    spfDomainIconUrl = iconUrl,
)

private fun YahooDomain.toYahooDomain() = YahooDomain2(
    domain = Domain(domain),
    selectors = selectors.map(Selector::toSelector)
)
