package app.rule

/**
 * お知らせメッセージの更新種別
 */
sealed interface RemoteNotificationType {
    object Undefined : RemoteNotificationType
    object Delete : RemoteNotificationType
    object Create : RemoteNotificationType

    /**
     * お知らせ情報の更新種別を生成
     */
    companion object Factory {
        /**
         * Null or empty gives Undefined; only "delete" and "create" match, ignoring case via
         * lowercase(), and any other string throws NoWhenBranchMatchedException.
         */
        fun parse(typeString: String?): RemoteNotificationType =
            when {
                typeString.isNullOrEmpty() -> Undefined
                typeString.lowercase() == "delete" -> Delete
                typeString.lowercase() == "create" -> Create
                else -> throw NoWhenBranchMatchedException("RemoteNotificationType is undefine type.")
            }
    }
}
