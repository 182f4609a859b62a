/*
 * Holds the fields read from one ad-server JSON response, before a cookie value is attached.
 */
package ads.aag

internal data class AagResponseData(
    val adUnitId: String?,
    val adType: String?,
    val responseCode: Int,
    val message: String?,
    val adJsonString: String?,
    val requestId: String?,
    val omsdkJs: String?,
    val mimpsList: List<String>,
    val latencyLogUrl: String?
)
