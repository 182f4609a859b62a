package app.calendar4

/**
 * Result state of getting the calendar schedule number.
 */
enum class CalendarAddResultCode {
    /**
     * Each constant is one outcome of getting the schedule number.
     */
    CALENDAR_NOT_OPEN,
    BADGE_HIDDEN_SETTING,
    NOT_EXECUTED,
    OPENED_CALENDAR_TODAY,
    SUCCESS,
    FAILED,
    FORBIDDEN
}
