package app.incentive

internal data class IncentiveDataDetail(
    val content: Content?,
    val userData: IncentiveUserData
) {
    /**
     * この端末(ユーザー)が配信対象かどうか を「システムバージョン & アプリバージョン」を見て判定します。
     *
     * @return インセンティブの記述があり、なおかつインセンティブの配信対象なら [IncentiveResult.Content] です。
     * そうでなければ [IncentiveResult.EmptyResult] です。
     */
    fun resolve(): IncentiveResult {
        // A user whose adUser is not enabled gets EmptyResult even when content exists.
        val safeDataContent =
            content?.takeIf { userData.adUser.enable } ?: return IncentiveResult.EmptyResult


        // Failing the version target also yields EmptyResult, so no Content is built for users
        // outside the target.
        return if (safeDataContent.target.matches(userData)) {
            // Steady is not affected by the display mode. It is only copied field by field when
            // present.
            val steady = safeDataContent.steady

            // Cognition may be null here, either because there is no cognition frame data or
            // because the mode is DISABLE. Steady, loadUrl and allowedDomains are still delivered
            // in that case.
            IncentiveResult.Content(
                IncentiveCognition.create(safeDataContent, userData),
                steady?.let { IncentiveCognition.Steady(it.title, it.iconUrl, it.logName) },
                safeDataContent.loadUrl,
                safeDataContent.allowedDomains,
                safeDataContent.updateDate.date
            )
        } else {
            IncentiveResult.EmptyResult
        }
    }

    /**
     * インセンティブとして表示させるべきリソースのデータ（URLやタイトル、アイコンなど）が持つものです。
     *
     * @param target インセンティブ配信対象を制御するデータが持つものです。
     * @param cognition ユーザーの認知を対象として、幅広いインセンティブの認知を出すためのデータです。
     * nullの場合、幅広いインセンティブの認知を出しません。
     * @param steady 恒久的なインセンティブの認知のデータです。nullの場合、そんなものはありません。
     * @param loadUrl 各種インセンティブからランディングするURLです。
     * @param updateDate [IncentiveJsonUpdateDate] のデータです。
     * @param allowedDomains 上記ランディングURLを含む、インセンティブ描画サービスでアクセスできるドメインです。
     */
    data class Content(
        val cognition: FrameData?,
        val steady: FrameData?,
        val target: IncentiveDataTarget,
        val loadUrl: String,
        val allowedDomains: List<String>,
        val updateDate: IncentiveJsonUpdateDate
    ) {
        /**
         * インセンティブの表示に使用できる部品のデータです。
         *
         * @param title インセンティブの本文です。
         * @param iconUrl インセンティブにつかう画像のURLです。
         * @param logName ログ用の名前です。
         */
        data class FrameData(
            val title: String,
            val iconUrl: String,
            val logName: String
        )
    }

}
