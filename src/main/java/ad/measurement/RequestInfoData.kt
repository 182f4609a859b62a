/*
 * Ad request fields for payloads; PayloadBuilder writes null strings as empty strings.
 */
package ad.measurement

internal data class RequestInfoData(
    val adUnitId: String?,
    val urlHost: String?,
    val isTest: Boolean,
) {
    override fun toString(): String {
        return "RequestInfoData(adUnitId=$adUnitId, urlHost=$urlHost, isTest=$isTest)"
    }
}
