package app.mail.settings

/**
 * fromPosition maps by ordinal, so inserting, removing or reordering constants changes which group
 * a stored or list position resolves to.
 */
enum class MenuGroup {
    GROUP_INCENTIVE_COGNITION,
    /**
     * 緊急情報お知らせメニュー
     */
    GROUP_EMERGENCY_INFO,
    GROUP_DATA_PROVISION_INFO,
    /**
     * アカウントリスト
     */
    GROUP_ACCOUNT,
    /**
     * アカウントリスト(折りたたみ状態)
     */
    GROUP_ACCOUNT_COLLAPSED,
    /**
     * リマインダーヘッダ
     */
    GROUP_REMINDER_HEADER,
    /**
     * リマインダー
     */
    GROUP_REMINDER,
    /**
     * 外部アカウント
     */
    GROUP_EXT_ACCOUNT,
    /**
     * メールボックス
     */
    GROUP_MAIL_BOX,
    /**
     * 受信箱
     */
    GROUP_INBOX,
    /**
     * メインフォルダ
     */
    GROUP_MAIN_FOLDER,
    /**
     * プロモーションフォルダ
     */
    GROUP_PROMO_FOLDER,
    /**
     * 下書き一覧
     */
    GROUP_DRAFT,
    /**
     * 送信済み一覧
     */
    GROUP_SENT,
    /**
     * 迷惑メール一覧
     */
    GROUP_BULK,
    /**
     * ゴミ箱一覧
     */
    GROUP_TRASH,
    GROUP_TARGET_TEXT_POSITION,
    /**
     * 検索
     */
    GROUP_SEARCH,
    /**
     * 個別フォルダ一覧
     */
    GROUP_INDIVISUAL_FOLDER,
    GROUP_ADDRESS,
    /**
     * アドレス帳
     */
    GROUP_ADDRESS_BOOK,
    GROUP_INFO,
    /**
     * 訴求リンク
     */
    GROUP_PROMOTION_LINK,
    GROUP_INCENTIVE_STEADY,
    GROUP_NOTICE_YAHOO_MAIL,
    GROUP_NOTICE_YMOBILE,
    GROUP_NOTICE_MAIL_ANDROID_APPLICATION,
    GROUP_NOTICE_COLLABORATION_CALENDAR,
    /**
     * ご意見・ご要望
     */
    GROUP_OPINION_AND_DEMAND,
    /**
     * ヘルプ
     */
    GROUP_HELP,
    /**
     * アプリについて
     */
    GROUP_ABOUT_APP,
    /**
     * ログアウト
     */
    GROUP_LOGOUT,
    /**
     * This is also the last ordinal, so its own position and every out-of-range position resolve
     * to it.
     */
    UNDEFINED;

    /** The group's constant name, as the side bar reports it. */
    fun getName(): String = name
}
