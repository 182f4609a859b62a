/*
 * Bundles a uid, a subject and their PartDataList in one value.
 */
package app.calendar4

data class GetAddCalendarDataResult(
    val uid: String,
    val subject: String,
    val partData: PartDataList
)
