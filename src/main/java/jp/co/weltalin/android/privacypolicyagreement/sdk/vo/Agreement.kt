/*
 * Holds an agreement record decoded from JSON. Snake_case keys map onto the properties, each
 * status is read through the integer PpaAgreementStatus adapter, and every nested sub-agreement
 * carries its own id, version and status.
 */
package jp.co.weltalin.android.privacypolicyagreement.sdk.vo

import com.squareup.moshi.Json

internal data class Agreement(
    @Json(name = "agreement_id")
    val agreementId: Int,
    @Json(name = "version")
    val version: Int,
    @Json(name = "status")
    val status: PpaAgreementStatus,
    @Json(name = "sub_agreements")
    val subAgreements: List<SubAgreement>
) {
    data class SubAgreement(
        @Json(name = "sub_agreement_id")
        val subAgreementId: Int,
        @Json(name = "version")
        val version: Int,
        @Json(name = "status")
        val status: PpaAgreementStatus
    )
}
