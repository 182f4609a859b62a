/*
 * Pulls the spf, dkim and dmarc verdicts and the first IPv4-looking token out of a space-separated
 * results string. The results count as failing only when some verdict is fail and none is pass.
 */
package mail.auth

data class AuthenticationResults(
    val _serverResponse: String?,
) {
    private val list: List<String>? = _serverResponse?.split(" ")

    /**
     * A token only has to begin with "spf=" and an alphanumeric, so everything after the prefix is
     * kept.
     */
    val spf: String? = list
        ?.find { Regex("^spf=[0-9a-zA-Z]+").containsMatchIn(it) }
        ?.replace(oldValue = "spf=", newValue = "")

    val dkim: String? = list
        ?.find { Regex("^dkim=[0-9a-zA-Z]+").containsMatchIn(it) }
        ?.replace(oldValue = "dkim=", newValue = "")

    val dmarc: String? = list
        ?.find { Regex("^dmarc=[0-9a-zA-Z]+").containsMatchIn(it) }
        ?.replace(oldValue = "dmarc=", newValue = "")

    val ip: String? = list
        ?.find { Regex("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}").containsMatchIn(it) }

    fun isFailing(): Boolean {
        val results = listOfNotNull(spf, dkim, dmarc)

        return when {
            results.isEmpty() -> false
            // With spf "fail" and dkim "pass" this returns false, but with spf "fail" and dmarc
            // "none" it reaches true.
            results.none { it.lowercase() == Verdict.Fail.label } -> false
            results.any { it.lowercase() == Verdict.Pass.label } -> false
            else -> true
        }
    }
}
