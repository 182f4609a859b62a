package app.mail.settings

/**
 * Execution state of an action queue row (its EXECUTE_STATUS column). A new row holds UNDEFINED,
 * the state of an action never run.
 */
enum class ActionStatus(val value: Int) {
    UNDEFINED(0),
    RUNNING(1),
    FAILURE(2);

    /** The value written to and matched against the EXECUTE_STATUS column. */
    val code: Int
        get() = value
}
