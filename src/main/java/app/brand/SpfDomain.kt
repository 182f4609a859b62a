/*
 * Has OrganizationDomain's fields plus an extra authDomain string next to the Domain.
 */
package app.brand

import mail.model.Domain

data class SpfDomain(
    val domain: Domain,
    val subDomain: Boolean,
    val authDomain: String,
    val url: String,
    val name: String,
    val iconUrl: String
)
