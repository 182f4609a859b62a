package app.recommend

import account.AccountModel

/**
 * Usually built by BrileTraAction.create with fixed keywords and title.
 */
data class BrileTraHighlightNotificationData(
    /** 設定対象のアカウントのインスタンス。 */
    val targetAccountModel: AccountModel,
    /** 件名のキーワードのリスト。 */
    val subjectList: List<String>,
    /** タイトル。 */
    val title: String
)
