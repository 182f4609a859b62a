/*
 * Pairs a domain with its authentication result string; either value may be null.
 */
package mail.detail

data class DomainAuthResult(
    val domain: String?,
    val result: String?
)
