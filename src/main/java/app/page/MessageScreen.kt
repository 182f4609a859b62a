/*
 * Identifies the message screens: the message list and two kinds of message detail.
 */
package app.page

enum class MessageScreen {
    MESSAGE_LIST,                    // メッセージ一覧
    MESSAGE_DETAIL_COLLABORATION,    // メッセージ詳細（コラボレーション）
    MESSAGE_DETAIL_ADD_CALENDAR      // メッセージ詳細（カレンダー追加）
}
