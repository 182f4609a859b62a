/*
 * Holds the measurement fields of one ad response together with an ad number, and gives value
 * equality, hashing and a text form over all five fields. The internal constructor copies the
 * fields from an AdResponseData and stores -1 when no ad number is given.
 */
package ad.measurement

import ads.aag.AdResponseData

class ResponseInfoData(
    val requestId: String?,
    val adNum: Int,
    val adType: String?,
    val latencyLogUrl: String?,
    val responseCode: Int?
) {
    internal constructor(adResponse: AdResponseData, adNum: Int?) : this(
        requestId = adResponse.requestId,
        adNum = adNum ?: -1,
        adType = adResponse.adType,
        latencyLogUrl = adResponse.latencyLogUrl,
        responseCode = adResponse.responseCode
    )

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other is ResponseInfoData -> {
            if (requestId != other.requestId) false
            else if (adNum != other.adNum) false
            else if (adType != other.adType) false
            else if (latencyLogUrl != other.latencyLogUrl) false
            else if (responseCode != other.responseCode) false
            else true
        }
        else -> false
    }

    override fun hashCode(): Int {
        // A null field adds 0 through Kotlin's null-safe hashCode, and each later field is
        // combined by multiplying the running value by 31.
        var ret = requestId.hashCode()
        ret = 31 * ret + adNum.hashCode()
        ret = 31 * ret + adType.hashCode()
        ret = 31 * ret + latencyLogUrl.hashCode()
        ret = 31 * ret + responseCode.hashCode()
        return ret
    }

    override fun toString(): String =
        "ResponseInfoData(requestId=$requestId, adNum=$adNum, adtype=$adType, latencyLogUrl=$latencyLogUrl, responseCode=$responseCode)"
}
