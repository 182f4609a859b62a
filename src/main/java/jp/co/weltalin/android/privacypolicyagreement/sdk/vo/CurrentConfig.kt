package jp.co.weltalin.android.privacypolicyagreement.sdk.vo

/**
 * 現在の適用されるconfig
 */
internal data class CurrentConfig(
    val agreementVersion: Int,
    val cacheDurationSec: Int,
    val agreementType: AgreementType,
    val getPpaTimeout: Long,
    val putPpaTimeout: Long,
)
