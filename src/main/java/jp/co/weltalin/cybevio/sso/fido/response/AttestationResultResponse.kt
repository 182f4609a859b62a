package jp.co.weltalin.cybevio.sso.fido.response

import kotlinx.serialization.Serializable

/**
 * attestation/result のレスポンスモデル
 *
 * @property status ステータス
 * @property errorMessage エラーメッセージ
 * @property url 遷移先URL
 */
@Serializable
internal data class AttestationResultResponse(
    val status: String,
    val errorMessage: String,
    val url: String? = null,
)
