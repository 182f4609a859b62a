package talverex

/**
 * The account already holds as many folders as it may, so the quick filter's folder was not created.
 */
object FolderLimitError : CreateFolderResult
