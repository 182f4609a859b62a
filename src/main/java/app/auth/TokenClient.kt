package app.auth

/**
 * Token service interface.
 */
interface TokenClient {

    /**
     * Request new access token.
     */
    suspend fun getNewAccessToken(accountName: String): String?

    /**
     * Get access token from storage.
     */
    suspend fun getAccessToken(accountName: String): String?
}
