/*
 * Converts the parsed brand icon JSON model into the app's brand domain model. The public
 * extension maps each of the three lists element by element through private converters. Each
 * converter wraps the raw domain string in Domain and copies the other fields unchanged, and Yahoo
 * entries also convert their nested selectors. List order and length are preserved, so an empty
 * list in the JSON stays empty.
 */
package app.mail.repository

import app.brand.BrandIconInformation
import app.brand.OrganizationDomain as OrganizationDomain2
import app.brand.Selector as Selector2
import app.brand.SpfDomain as SpfDomain2
import app.brand.YahooDomain as YahooDomain2
import jp.co.weltalin.android.infrastructure.models.jsonconfig.BrandIconResult
import jp.co.weltalin.android.infrastructure.models.jsonconfig.OrganizationDomain
import jp.co.weltalin.android.infrastructure.models.jsonconfig.Selector
import jp.co.weltalin.android.infrastructure.models.jsonconfig.SpfDomain
import jp.co.weltalin.android.infrastructure.models.jsonconfig.YahooDomain
import mail.model.Domain

fun BrandIconResult.toBrandIconInformation() = BrandIconInformation(
    organizationDomains.map(OrganizationDomain::toOrganizationDomain),
    spfDomains.map(SpfDomain::toSpfDomain),
    yahooDomains.map(YahooDomain::toYahooDomain)
)

private fun OrganizationDomain.toOrganizationDomain() =
    OrganizationDomain2(
        domain = Domain(domain),
        subDomain = subDomain,
        url = url,
        name = name,
        iconUrl = iconUrl,
    )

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
    url = url,
    name = name,
    iconUrl = iconUrl,
)

/**
 * Selectors are copied field by field through toSelector, with nothing wrapped in Domain.
 */
private fun YahooDomain.toYahooDomain() = YahooDomain2(
    domain = Domain(domain),
    selectors = selectors.map(Selector::toSelector)
)
