package app.mail.settings

/**
 * Kind of a queued message action. value is what the action queue stores for the row (its count
 * column) and what a notification action carries as its type id; ordinal 0 is never a valid action.
 */
enum class ActionType(val value: Int) {
    UNDEFINED(0),
    READ(1),
    UNREAD(2),
    STAR(3),
    UNSTAR(4),
    TRASH(5),
    MOVE(6),
    SPAM(7),
    UNSPAM(8),
    TRUNCATE(9),
    PROMOTION(10),
    UNPROMOTION(11),
    REMINDER_SET(12),
    REMINDER_UNSET(13);

    /** The value written to the action queue. */
    val code: Int
        get() = value

    /** The value put into a notification action intent. */
    val id: Int
        get() = value

    companion object {
        @JvmStatic
        fun fromValue(value: Int): ActionType {
            // A value no constant holds gives UNDEFINED, which no batch accepts.
            return values().find { it.value == value } ?: UNDEFINED
        }
    }
}
