package jp.co.weltalin.android.privacypolicyagreement.sdk.vo

/**
 * 同意済みかどうかを検査します。
 *
 * @return 同意済みの時はtrueを返します。
 */
internal fun PpaGetAgreementResponse.isAgree(): Boolean =
    agreements.any { it.status == PpaAgreementStatus.AGREE }
