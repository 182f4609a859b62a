/*
 * Names the kinds of calendar badge, each constant holding a settable integer code.
 */
package app.calendar4

import java.io.Serializable

enum class CalendarBadgeKind : Serializable {
    NONE,
    NEW_MARK,
    SCHEDULE_BADGE,
    FORBIDDEN_CAN_NOT_DISPLAY;

    private var code: Int = 0

    fun setCode(code: Int) {
        this.code = code
    }
}
