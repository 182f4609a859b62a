package melvira

/**
 * Sealed, so a when over Empty and Loaded is exhaustive.
 */
sealed class DraftState {
    object Empty : DraftState()
    object Loaded : DraftState()
}
