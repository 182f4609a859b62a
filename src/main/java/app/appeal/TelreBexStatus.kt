/*
 * Maps auto-sorting status strings to status values.
 */
package app.appeal

enum class TelreBexStatus(val statusName: String) {
    NEUTRAL("neutral"),
    ALLOW("allow"),
    DENY("deny"),
    LATER("later"),
    UNDEFINED("undefined");

    companion object {
        /**
         * Matching is exact, so null or "Allow" falls back to UNDEFINED.
         */
        fun fromStatusName(statusName: String?) =
            values().find { it.statusName == statusName } ?: UNDEFINED
    }
}
