package app.mail.settings

/**
 * Value of a message row's DELETED column: DELETED marks a row moved away (soft-deleted) whose
 * server move has not finished yet.
 */
enum class MoveMode(val value: Int) {
    NORMAL(0),
    DELETED(1)
}
