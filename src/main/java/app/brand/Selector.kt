/*
 * Immutable record mapping a key string to a company, service URL and icon URL.
 */
package app.brand

data class Selector(
    val key: String,
    val company: String,
    val companyServiceIconUrl: String,
    val serviceUrl: String
)
