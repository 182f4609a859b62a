package migration

/**
 * The two answers to a failed token migration: give up and go on ([onCancel]), or try the
 * migration again ([onRetry]).
 */
interface MigrationCallback {
    fun onCancel()
    fun onRetry()
}
