package app.imap.folders

/**
 * The web folders API: the path of the API version that folder requests are sent under.
 */
interface FoldersApi {
    fun getApiPath(): String
}
