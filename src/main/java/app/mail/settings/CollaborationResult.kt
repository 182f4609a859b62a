package app.mail.settings

/**
 * Result of the calendar analysis of one mail: stored by number with its collaboration record,
 * and sent by the server as its name.
 */
enum class CollaborationResult(val number: Int, val value: String) {
    NONE(0, "NONE"),
    SUCCESS(1, "SUCCESS");

    companion object {
        /** Null for a number no constant has. */
        @JvmStatic
        fun fromNumber(number: Int): CollaborationResult? = values().find { it.number == number }

        /** Null for a null or unknown name. */
        @JvmStatic
        fun fromString(value: String?): CollaborationResult? = values().find { it.value == value }
    }
}
