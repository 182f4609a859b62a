package app.recommend

/**
 * おすすめ設定が非表示の理由
 */
@SuppressWarnings("unused")
enum class NotShowReason {
    /** 横画面の表示中 */
    NOT_PORTRAIT,

    /** オフライン */
    OFFLINE,

    /** 無効なアカウント */
    INVALID_ACCOUNT,

    /** 非YID */
    NOT_YID,

    /** 除外アカウント */
    EXCLUDED,

    /** 表示抑止時間中 */
    RESTRICTION_TIME,

    /** 不正な状態 */
    INVALID_STATUS,

    /** 不正な設定項目情報(sc) */
    INVALID_SC_HTML,

    /** 不正な設定項目情報(cc) */
    INVALID_CC_HTML,

    /** 未知の例外 */
    EXCEPTION,
}
