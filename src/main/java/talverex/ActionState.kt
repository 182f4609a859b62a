package talverex

/**
 * Where a folder action started from a dialog stands.
 */
sealed interface ActionState {
    /** The action is running. */
    object Loading : ActionState

    /** The action finished. */
    object Success : ActionState

    /** The action failed. */
    object Failure : ActionState

    /** The action was stopped before it finished. */
    object Cancelled : ActionState
}
