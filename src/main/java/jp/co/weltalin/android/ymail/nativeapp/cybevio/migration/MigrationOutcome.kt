package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

/**
 * Result of a migration attempt. The three failure kinds share Failure, so a when expression can
 * match them as one case.
 */
sealed class MigrationOutcome {
    object Success : MigrationOutcome()

    sealed class Failure : MigrationOutcome() {
        object NetworkFailure : Failure()
        object TimeoutFailure : Failure()

        object AuthFailure : Failure()
    }

    object Cancelled : MigrationOutcome()
}
