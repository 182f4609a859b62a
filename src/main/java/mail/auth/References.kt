/*
 * Holds the unfolded References value unchanged, or null when absent.
 */
package mail.auth

data class References(val serverResponse: String?) {
    val references: String? = serverResponse
}
