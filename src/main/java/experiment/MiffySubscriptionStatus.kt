/*
 * Subscription state checked before each experiment lookup; NOT_INITIALIZED makes both lookups
 * return early.
 */
package experiment

enum class MiffySubscriptionStatus {
    NOT_INITIALIZED,
    MIFFY_SUBSCRIBED,
}
