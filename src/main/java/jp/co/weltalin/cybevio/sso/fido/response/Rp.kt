package jp.co.weltalin.cybevio.sso.fido.response

import kotlinx.serialization.Serializable

/**
 * Relying Party (RP) の情報を表すデータクラス
 */
@Serializable
data class Rp(
    val id: String,
    val name: String,
)
