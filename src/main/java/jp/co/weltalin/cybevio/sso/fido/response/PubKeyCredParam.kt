package jp.co.weltalin.cybevio.sso.fido.response

import kotlinx.serialization.Serializable

/**
 * PublicKeyCredentialパラメータを表すデータクラス
 */
@Serializable
data class PubKeyCredParam(
    val type: String,
    val alg: Int,
)
