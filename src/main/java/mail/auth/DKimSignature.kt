/*
 * Splits a signature value on semicolons and trims each tag, then takes the first d= and s= values
 * as domain and selector.
 */
package mail.auth

import mail.model.Domain

data class DKimSignature(val _serverResponse: String?) {
    private val list: List<String>? = _serverResponse?.split(";")

    val domain: Domain = Domain(
        value = list
            ?.map { it.trim() }
            ?.firstOrNull { Regex("^d=[0-9a-zA-Z.-]+").containsMatchIn(it) }
            ?.replace(oldValue = "d=", newValue = "")
    )

    val selector: String? = list
        ?.map { it.trim() }
        ?.firstOrNull { Regex("^s=[0-9a-zA-Z.-]+").containsMatchIn(it) }
        ?.replace(oldValue = "s=", newValue = "")

    /**
     * Rebuilt on each read: domain then selector, skipping missing or empty ones, and null when
     * neither is present.
     */
    val identifiers: List<String>?
        get() = mutableListOf<String>().apply {
            if (domain.value?.isNotEmpty() == true) add(domain.value)
            if (selector?.isNotEmpty() == true) add(selector)
        }.let { if (it.isEmpty()) null else it }
}
