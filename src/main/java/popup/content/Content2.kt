package popup.content

import target.VersionRangeTarget

/**
 * Either a banner popup to show or NoContent. The interface is sealed, so a when over it needs no
 * else branch.
 */
sealed interface Content2 {

    /**
     * バナーポップアップ可能。
     *
     * @property bannerImageUrl バナー表示する画像の URL
     * @property positiveButtonText 主ボタンのテキスト
     * @property negativeButtonText 副ボタンのテキスト
     * @property destination 遷移先 URL
     * @property allowedDomains ホワイトリストドメイン。
     * @property allowedUrls ホワイトリスト URL。
     * @property updateTimeMs コンテンツ更新時刻（ミリ秒）
     * @property patternId パターンID
     * @property adHiddenUserInvisible ユーザーから絶対に見えないが裏で広告表示してるかどうかのフラグ
     * */
    data class BannerContent(
        val bannerImageUrl: String,
        val positiveButtonText: String?,
        val negativeButtonText: String?,
        val destination: String,
        val allowedDomains: String?,
        val allowedUrls: String?,
        val updateTimeMs: Long,
        val patternId: String,
        val adHiddenUserInvisible: Boolean,
        val targetOsVersion: VersionRangeTarget.MinVersionRange,
        val targetAppVersion: VersionRangeTarget.MaxVersionRange,
    ) : Content2

    /**
     * Single instance meaning no banner is available, so callers match on it instead of passing
     * null.
     */
    object NoContent : Content2
}
