/*
 * Holds an optional update date string and schedule number, both nullable.
 */
package app.mail.model

class ScheduleUpdate(
    val updateDate: String? = null,
    val scheduleNumber: Int? = null,
)
