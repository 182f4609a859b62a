package app.imap.folders

/**
 * The web folders API: base is the API path that the folder requests of a batch start with.
 */
interface FoldersApi {
    val base: String
}
