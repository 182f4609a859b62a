/*
 * Carries a parsed ad response plus the cookie value handed to the listener's onSuccess callback.
 */
package ads.aag

internal data class AdResponseData(
    val adUnitId: String?, val adType: String?, val responseCode: Int,
    val message: String?, val adJsonString: String?, val aCookie: String?,
    val requestId: String?, val omsdkJs: String?, val mimpsList: List<String>,
    val latencyLogUrl: String?
)
