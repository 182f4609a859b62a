package app.incentive

/**
 * これは ユーザーのインセンティブ認知を促進するための表示データです。
 */
internal sealed class IncentiveCognition {

    /**
     * ユーザーの認知を促進する 「これ」が、テキストやイラストなどを含んで入ります。
     *
     * @param title ユーザーに配信したいテキストです。
     * @param iconUrl ユーザーに配信したい画像です。
     * @param isRePop これが再表示されたものであるかの情報です。
     * @param logName ログ用の名前です。
     */
    data class Cognition(
        val title: String,
        val iconUrl: String,
        val isRePop: Boolean,
        val logName: String
    ) : IncentiveCognition()

    /**
     * ユーザーの認知を促進する 通常のアプリアイコン・タイトルを含むインセンティブの情報です。
     *
     * @param title アプリアイコン下のテキストです。
     * @param iconUrl アプリアイコン自身のURLです。
     * @param logName ログ用の名前です。
     */
    data class Steady(
        val title: String,
        val iconUrl: String,
        val logName: String
    ) : IncentiveCognition()

    internal companion object {

        /**
         * Returns null when there is no cognition frame data or the resolved mode is DISABLE. The
         * display mode is only resolved when frame data exists.
         */
        fun create(content: IncentiveDataDetail.Content, userData: IncentiveUserData): Cognition? =
            content.cognition?.let { d ->
                when (val mode = IncentiveDisplayMode.resolve(userData, content.updateDate)) {
                    IncentiveDisplayMode.DISABLE -> {
                        // do nothing.
                        null
                    }

                    // FIRST and RE_POP show the same frame data and differ only in isRePop.
                    IncentiveDisplayMode.FIRST, IncentiveDisplayMode.RE_POP -> Cognition(
                        title = d.title,
                        iconUrl = d.iconUrl,
                        isRePop = (IncentiveDisplayMode.RE_POP == mode),
                        logName = d.logName
                    )
                }
            }
    }
}
