package talverex

/**
 * The outcome of checking a folder name typed for a new filter folder.
 */
sealed interface FolderNameStatus {
    /** Nothing but whitespace was typed. */
    object Empty : FolderNameStatus

    /** The name can be used. */
    object Valid : FolderNameStatus

    /** The name belongs to a system folder. */
    object Reserved : FolderNameStatus

    /** The name holds a character folder names may not contain. */
    object InvalidChars : FolderNameStatus

    /** The name is longer than folder names may be. */
    object TooLong : FolderNameStatus
}
