/*
 * Holds a uid and a date, both Long, as one immutable value.
 */
package cylezo

data class UidAndDateResponse(
    val uid: Long,
    val date: Long
)
