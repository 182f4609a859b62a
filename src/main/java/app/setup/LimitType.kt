/*
 * Three limit categories; LIMIT_BOTH is its own constant, not a combination.
 */
package app.setup

enum class LimitType {
    LIMIT_YAHOO_ID,
    LIMIT_IMAP_ACCOUNT,
    LIMIT_BOTH
}
