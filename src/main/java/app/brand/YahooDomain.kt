/*
 * Attaches a list of Selector entries, possibly empty, to a single Domain.
 */
package app.brand

import mail.model.Domain

data class YahooDomain(
    val domain: Domain,
    val selectors: List<Selector>
)
