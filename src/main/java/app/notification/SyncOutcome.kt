/*
 * Three singleton outcomes; because the class is sealed, a when over them can be exhaustive.
 */
package app.notification

sealed class SyncOutcome {
    object SyncSkipped : SyncOutcome()

    object SyncFailed : SyncOutcome()

    object SyncCompleted : SyncOutcome()
}
