package account

/**
 * Where the creation of a new mail account stands. The start screen reads it from the stored
 * settings ([from]) to show only a progress screen while an account is being created or restored,
 * and the account view model reports it while it works.
 */
sealed class AccountCreatingState(val value: Int) {
    /** No account is being created. */
    object None : AccountCreatingState(0)
    object Pending : AccountCreatingState(1)
    object Creating : AccountCreatingState(2)
    object Restoring : AccountCreatingState(3)
    object Created : AccountCreatingState(4)
    object Failed : AccountCreatingState(5)
    object Cancelled : AccountCreatingState(6)

    companion object {
        /**
         * A stored value that names no state reads as None.
         */
        @JvmStatic
        fun from(value: Int): AccountCreatingState = when (value) {
            Pending.value -> Pending
            Creating.value -> Creating
            Restoring.value -> Restoring
            Created.value -> Created
            Failed.value -> Failed
            Cancelled.value -> Cancelled
            else -> None
        }
    }
}
