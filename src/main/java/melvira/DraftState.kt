package melvira

/**
 * Sealed, so a when over Empty, Loaded and Saved is exhaustive.
 */
sealed class DraftState {
    object Empty : DraftState()
    object Loaded : DraftState()
    /** The draft has been stored on the server. */
    object Saved : DraftState()
}
