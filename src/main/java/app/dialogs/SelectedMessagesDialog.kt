/*
 * Holds a list of selected messages given to its constructor, for a MessageDialogBuilder subclass.
 * Without that constructor, the list stays empty.
 */
package app.dialogs

import app.account5.AccountInfo

/**
 * 選択したメッセージモデルを渡すダイアログ
 */
open class SelectedMessagesDialog : MessageDialogBuilder {
    /**
     * 選択中のmessages(AccountInfo)を受け取る
     */
    private var messages: List<AccountInfo> = emptyList()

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
