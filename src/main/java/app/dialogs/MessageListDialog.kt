/*
 * A dialog fragment that carries a list of messages handed to its constructor. The no-argument
 * constructor leaves that list empty.
 */
package app.dialogs

import app.account5.AccountInfo

/**
 * 対象メールのメッセージモデルの入ったリストを渡すダイアログ
 *
 */
class MessageListDialog : AccountDialogFragment {
    /**
     * 選択中のmessages(AccountInfo)を受け取る
     */
    var messages: List<AccountInfo> = emptyList()
        private set

    /**
     * コンストラクタ
     */
    constructor(messages: List<AccountInfo>) : this() {
        this.messages = messages
    }

    /**
     * 引数なしコンストラクタ
     */
    constructor() {}
}
