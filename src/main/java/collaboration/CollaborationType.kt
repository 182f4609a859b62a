package collaboration

/**
 * number is the integer form of each type, so CALENDAR is 1.
 */
enum class CollaborationType(val number: Int) {
    NONE(0),
    CALENDAR(1);

    companion object {
        /**
         * Gives null for a number no type holds; callers fall back to NONE where they need one.
         */
        @JvmStatic
        fun fromNumber(number: Int): CollaborationType? = values().find { it.number == number }
    }
}
