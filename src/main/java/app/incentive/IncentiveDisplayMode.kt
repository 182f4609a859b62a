/*
 * Chooses whether the cognition is hidden, shown for the first time or shown again, by comparing
 * the saved JSON date and the close time with the server's JSON date.
 */
package app.incentive

/**
 * Cognition のインセンティブをどう表示させるか
 */
internal enum class IncentiveDisplayMode {
    /**
     * 表示させない。
     */
    DISABLE,

    /**
     * 初回の表示です。
     */
    FIRST,

    /**
     * 再表示です。
     *
     * @see [IncentiveDisplayMode.FIRST]
     */
    RE_POP;

    /**
     * FIRST results when the saved date is not the same as the server date or the close time is
     * earlier; for example, closed at 100 with server date 200 gives FIRST.
     */
    internal companion object {

        /**
         * 端末にあるデータと、サーバーから受け取ったインセンティブ情報を比較し、この端末では今現在の時間においてどう表示させればよいかを決定します。
         *
         * @param incentiveUserData ユーザーから収集した端末内部を表す情報です。
         * @param serverJsonUpdateDate サーバーから取得したJSONの [IncentiveJsonUpdateDate] です。
         * @return この端末で表示させるべき 表示形態を意味する [IncentiveDisplayMode] です。
         */
        fun resolve(
            incentiveUserData: IncentiveUserData,
            serverJsonUpdateDate: IncentiveJsonUpdateDate
        ): IncentiveDisplayMode =
            when {
                // JSONの更新日が同一で、更新後に閉じられている
                incentiveUserData.savedJsonUpdateDate.isSameDate(serverJsonUpdateDate.date)
                        && incentiveUserData.cognitionClosedDate.isClosedAtOrAfter(serverJsonUpdateDate.date)
                -> if (incentiveUserData.launchedDays.days <= 5
                    && incentiveUserData.cognitionClosedDate.isExpired()
                ) {
                    // 再表示待ち
                    RE_POP
                } else {
                    // Hidden when launchedDays.days exceeds 5 or fewer than 10 days have passed
                    // since the close.
                    DISABLE
                }

                // いずれか
                else -> FIRST
            }
    }
}
