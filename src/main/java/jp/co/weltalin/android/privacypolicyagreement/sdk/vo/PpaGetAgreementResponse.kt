package jp.co.weltalin.android.privacypolicyagreement.sdk.vo

import com.squareup.moshi.Json

/**
 * PPAから取得した同意情報の実体を格納するデータクラスです。
 *
 * @property agreementGroupId 同意グループID
 * @property agreements Agreementのリスト
 */
internal data class PpaGetAgreementResponse(
    @Json(name = "agreement_group_id")
    val agreementGroupId: String,
    @Json(name = "agreements")
    val agreements: List<Agreement>
)
