/*
 * Looks up brand color data for a sender's From domain, but only when a passing DKIM or SPF result
 * names a domain equal to, or a parent or child of, that domain. DKIM is tried first; a DKIM match
 * without a brand entry falls through to the SPF check. Both paths go through findBrandEntry,
 * which matches the domain and its suffixes against the table stored by setBrandInfo.
 */
package app.mail

import app.brand.BrandColorData
import app.brand.BrandColorInformation
import app.util.DomainUtils
import mail.model.Domain

object BrandLogoResolver {

    private var brandInfo: BrandColorInformation? = null

    @JvmStatic
    fun resolveBrand(
        addressFrom: String?,
        dkimSignature: String?,
        dkimDomain: String?,
        spfAuthentication: String?,
        spfEnvelopeFromDomain: String?
    ): BrandColorData? {
        // Until setBrandInfo supplies a table, every lookup returns null.
        val info = brandInfo ?: return null
        val domain = DomainUtils.getDomain(addressFrom) ?: return null

        // DKIM check (prioritized)
        if ("pass" == dkimSignature &&
            !dkimDomain.isNullOrEmpty()
        ) {
            // The DKIM domain field can hold several comma-separated domains, so each one is
            // trimmed and checked.
            val verifiedDomains = dkimDomain.split(",").map {
                it.trim()
            }
            // An exact domain match is preferred; otherwise the first parent or child domain is
            // taken.
            val match = verifiedDomains.firstOrNull { it == domain }
                ?: verifiedDomains.firstOrNull { domainsOverlap(domain, it) }
            if (match != null) {
                // Returns only on a found entry, so a DKIM match with no brand entry still lets
                // SPF be tried.
                findBrandEntry(domain, info)?.let { return it }
            }
        }

        // SPF check
        if ("pass" == spfAuthentication &&
            !spfEnvelopeFromDomain.isNullOrEmpty()
        ) {
            // Without an "@", substringAfter returns the whole string, so a bare domain works too.
            val envelopeDomain = spfEnvelopeFromDomain.substringAfter("@")
            if (envelopeDomain == domain || domainsOverlap(domain, envelopeDomain)) {
                // This returns even a null result, ending the lookup.
                return findBrandEntry(domain, info)
            }
        }

        return null
    }

    private fun domainsOverlap(headerFromDomain: String, domain: String): Boolean {
        // Without this guard an empty side would turn the suffix into ".", which any name ending
        // in a dot would match.
        if (headerFromDomain.isEmpty() || domain.isEmpty()) {
            return false
        }
        // For example, "mail.example.com" and "example.com" overlap, but "badexample.com" does
        // not, because the dot is required.
        return headerFromDomain.endsWith(".$domain") || domain.endsWith(".$headerFromDomain")
    }

    /**
     * Picks the brand entry whose domain equals the target domain or one of its parent domains.
     * With several candidates, an exact match wins, then the candidate for the most specific suffix.
     */
    private fun findBrandEntry(
        targetDomain: String,
        brandColorInformation: BrandColorInformation
    ): BrandColorData? {
        val domainSuffixes = Domain(targetDomain).dottedSuffixes().map {
            it.substringAfter(".")
        }
        // A table key matches when it equals a suffix or is itself a parent domain of one.
        val matches = brandColorInformation.domainColors.entries.filter { (tld, _) ->
            domainSuffixes.any { suffix ->
                suffix == tld || suffix.endsWith(".$tld")
            }
        }
        return when {
            matches.size == 1 -> matches.firstOrNull()

            matches.size >= 2 -> {
                matches.firstOrNull { it.key == targetDomain }
                    ?: run {
                        // Keys are ranked by the order in which dottedSuffixes lists them; keys
                        // that matched only as parent domains are not ranked, so when none is
                        // ranked the first match is used.
                        val suffixMap = matches.associateBy { it.key }
                        val ordered = mutableListOf<Map.Entry<String, BrandColorData>>()
                        for (suffix in domainSuffixes) {
                            suffixMap[suffix]?.let { ordered.add(it) }
                        }
                        ordered.firstOrNull() ?: matches.firstOrNull()
                    }
            }

            else -> null
        }?.value
    }

    @JvmStatic
    fun getBrandInfo(): BrandColorInformation? = brandInfo

    @JvmStatic
    fun setBrandInfo(brandColorInformation: BrandColorInformation?) {
        brandInfo = brandColorInformation
    }
}
