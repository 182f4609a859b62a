/*
 * Holds the configuration payload, mapped by Moshi @Json field names: whether the feature is
 * active on Android, the agreement version, the timeouts, and a list of agreements, each with a
 * cache duration, a type and a start and end date.
 */
package jp.co.weltalin.android.privacypolicyagreement.sdk.vo

import com.squareup.moshi.Json

import java.util.Date

data class ConfigResponse(
    @Json(name = "isActive") val isActive: IsActive,
    @Json(name = "agreementVersion") val agreementVersion: Int,
    @Json(name = "agreements") val agreements: List<Agreements>,
    @Json(name = "timeout") val timeout: Timeout
) {
    /**
     * Two Long timeouts, one named for getPpa and one for putPpa; this class sets no unit for
     * them.
     */
    data class Timeout(
        @Json(name = "getPpa") val getPpa: Long,
        @Json(name = "putPpa") val putPpa: Long
    )

    data class Agreements(
        @Json(name = "cacheDurationSec") val cacheDurationSec: Int,
        @Json(name = "agreementType") val agreementType: AgreementType,
        @Json(name = "periodStart") val periodStart: Date,
        @Json(name = "periodEnd") val periodEnd: Date

    )

    data class IsActive(
        @Json(name = "android") val android: Boolean
    )
}
