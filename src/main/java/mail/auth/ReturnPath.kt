/*
 * Strips angle brackets from a Return-Path value and takes the part before "@".
 */
package mail.auth

data class ReturnPath(val serverResponse: String?) {
    val address: String?
        get() = serverResponse?.replace("^<|>$".toRegex(), "")

    /**
     * Without "@", the whole address is returned.
     */
    val localPart: String?
        get() = address?.substringBefore("@")
}
