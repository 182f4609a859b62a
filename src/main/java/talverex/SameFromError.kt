package talverex

/**
 * A filter with a criterion for the same sender already exists, so the quick filter was not saved.
 */
object SameFromError : CreateFolderResult
