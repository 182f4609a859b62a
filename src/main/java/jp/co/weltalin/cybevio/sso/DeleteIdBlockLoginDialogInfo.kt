package jp.co.weltalin.cybevio.sso

import java.io.Serializable

/**
 * ブロックログイン時のダイアログ情報を保持するデータクラス
 *
 * @property title ダイアログのタイトル
 * @property message ダイアログのメッセージ
 * @property positiveButtonTitle ダイアログのポジティブボタンのタイトル
 * @property negativeButtonTitle ダイアログのネガティブボタンのタイトル
 */
data class DeleteIdBlockLoginDialogInfo(
    val title: String?,
    val message: String,
    val positiveButtonTitle: String?,
    val negativeButtonTitle: String?,
) : Serializable {
    companion object
}
