/*
 * Defines the actions for the recommendation settings screen: a reset, or a set that carries
 * highlight notification data. create builds the set action for an account with the fixed subject
 * keywords and a fixed title.
 */
package app.recommend

import account.AccountModel

/** おすすめ設定画面でのアクション */
sealed class BrileTraAction {

    /** おすすめ設定状態のリセット */
    object Reset : BrileTraAction()

    /**
     * おすすめ設定状態の設定
     *
     * @param data [BrileTraHighlightNotificationData]
     */
    data class Set(val data: BrileTraHighlightNotificationData) :
        BrileTraAction()

    companion object {
        /**
         * [BrileTraHighlightNotificationData] に設定する件名のキーワードの固定リスト
         */
        val labels = listOf(
            "注文",
            "発送"
        )

        fun create(selectedAccount: AccountModel) = Set(
            BrileTraHighlightNotificationData(
                selectedAccount,
                labels,
                "買い物"
            )
        )
    }
}
