/*
 * Pairs a Domain and subdomain flag with a display name, URL and icon URL.
 */
package app.brand

import mail.model.Domain

data class OrganizationDomain(
    val domain: Domain,
    val subDomain: Boolean,
    val url: String,
    val name: String,
    val iconUrl: String
)
