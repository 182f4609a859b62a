package mail.detail

/**
 * Pairs a domain with its result; either one may be null.
 */
data class DkAuthStat(
    val domain: String?,
    val result: String?
)
