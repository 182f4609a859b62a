package talverex

/**
 * Outcome of checking a folder name typed into the quick filter dialog: one value per rule the
 * name can break, in the order the checks run, and Valid when it breaks none.
 */
enum class FolderNameStatus {
    Empty,
    Reserved,
    InvalidChars,
    TooLong,
    Valid
}
