/*
 * Defines the agreement statuses, each with a fixed integer that toValue returns for IntValued.
 */
package jp.co.weltalin.android.privacypolicyagreement.sdk.vo

import json.IntValued

/**
 * - 同意ステータス
 *
 * @property statusNum ステータス番号
 */
internal enum class PpaAgreementStatus(private val statusNum: Int): IntValued {
    NOT_REGISTERED(0),
    AGREE(1),
    DISAGREE(2);

    override fun toValue(): Int = statusNum
}
