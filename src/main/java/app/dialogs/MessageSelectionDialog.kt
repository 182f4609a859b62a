/*
 * Carries a list of selected messages for a MessageDialogBuilder subclass. Only the list
 * constructor sets it; otherwise the list stays empty.
 */
package app.dialogs

import app.account5.AccountInfo

/**
 * 選択したメッセージモデルを渡すダイアログ
 *
 */
open class MessageSelectionDialog : MessageDialogBuilder {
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
