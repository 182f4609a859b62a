package app.info

interface ActionListener {
    /**
     * Only the start callback receives an action name; the others get the type and a store.
     */
    fun onActionStart(info: ActionType?, actionName: String?, ext: InfoStore?)

    fun onActionQueued(info: ActionType?, ext: InfoStore?)

    fun onActionSuccess(info: ActionType, result: InfoStore)

    /**
     * アクションがキャンセルされた場合の処理
     */
    fun onActionCancelled(info: ActionType?, ext: InfoStore?)

    fun onActionFinished(info: ActionType, ext: InfoStore)

    fun onActionFailed(info: ActionType?, error: Throwable?, ext: InfoStore?)

    enum class ActionType {
        ExecuteActionQueue,
    }
}
