package app.mail.settings

/**
 * Kind of a queued message action. value is what the action queue stores for the row (the same
 * numbers as app.folder.MailAction) and what a notification action carries as its type id; ordinal
 * 0 is never a valid action, and ordinals 5 to 8 are the kinds that move a message between folders.
 */
enum class ActionType(val value: Int) {
    UNDEFINED(0),
    STAR(1),
    UNSTAR(2),
    READ(3),
    UNREAD(4),
    SPAM(10),
    UNSPAM(11),
    MOVE(15),
    TRASH(20),
    TRUNCATE(30),
    PROMOTION(40),
    UNPROMOTION(41),
    // Reminder changes are reported to listeners but never queued; their values follow the
    // queued kinds (app.folder.MailAction holds the queued values up to 60).
    REMINDER_SET(70),
    REMINDER_UNSET(71);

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
