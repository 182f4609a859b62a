package jp.co.weltalin.android.privacypolicyagreement.sdk.vo

import com.squareup.moshi.Json

/**
 * PPAに送信する同意情報をマップするデータクラス
 *
 * @property version 同意バージョン
 * @property status ステータス
 * @property forceUpdate 同意情報を強制的に更新する
 */
internal data class PpaSetAgreementRequest(
    @Json(name = "version")
    val version: Int,
    @Json(name = "status")
    val status: PpaAgreementStatus,
    @Json(name = "force_update")
    val forceUpdate: Boolean? = null,
)
