package jp.co.weltalin.cybevio.sso.fido

/**
 * ローカル認証のプロモーション表示に関する設定をまとめたデータクラスです。
 */
data class LocalAuthenticationPromotionOptions(
    /**
     * ローカル認証のプロモーションが有効かどうかを示します。
     */
    val promotionEnabled: Boolean,

    /**
     * プロモーションの表示間隔。
     */
    val displayInterval: Long
)
