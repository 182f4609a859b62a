package jp.co.weltalin.cybevio.sso.fido.response

import kotlinx.serialization.Serializable

/**
 * 認証クレデンシャルを使用するユーザーを表すデータクラス
 */
@Serializable
data class User(
    val id: String,
    val name: String,
    val displayName: String,
)
