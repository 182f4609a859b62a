package talverex

/**
 * A filter named like the quick filter already exists; folderName is that name.
 */
data class SameNameError(val folderName: String) : CreateFolderResult
