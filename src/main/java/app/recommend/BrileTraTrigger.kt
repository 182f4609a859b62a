package app.recommend

/**
 * 設定情報からリコメンド設定するかを除外する理由
 */
enum class BrileTraTrigger {
    /** 新規ユーザ */
    NEW_USER,

    /** データディスカバリの未加入 */
    NOT_DATA_DISCOVERY,

    /** おすすめ設定の表示抑止が一定以上*/
    RESTRICTION_COUNT,

    /** おすすめされる機能がすべて有効 */
    ENABLED_ALL,

    /** 前回表示時点から変更無し */
    NOT_CHANGE,

    /** おすすめ設定の完了済み */
    COMPLETION,
}
