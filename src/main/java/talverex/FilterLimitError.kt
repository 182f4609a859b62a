package talverex

/**
 * The account already holds as many filters as it may, so the quick filter was not saved.
 */
object FilterLimitError : CreateFolderResult
