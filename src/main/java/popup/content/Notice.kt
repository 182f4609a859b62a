package popup.content

import target.VersionRangeTarget

/**
 * A notice popup or EmptyNotice. Unlike the banner, only body is required; title may be null.
 */
sealed interface Notice {

    /**
     * お知らせ用ポップアップ可能。
     *
     * @property title タイトル
     * @property body 本文
     * @property destination 遷移先 URL
     * @property allowedDomains ホワイトリストドメイン。
     * @property allowedUrls ホワイトリスト URL。
     * @property updateTimeMs コンテンツ更新時刻（ミリ秒）
     * @property patternId パターンID
     * @property adHiddenUserInvisible ユーザーから絶対に見えないが裏で広告表示してるかどうかのフラグ
     * */
    data class NoticeContent(
        val title: String?,
        val body: String,
        val destination: String,
        val allowedDomains: String?,
        val allowedUrls: String?,
        val updateTimeMs: Long,
        val patternId: String,
        val adHiddenUserInvisible: Boolean,
        val targetOsVersion: VersionRangeTarget.MinVersionRange,
        val targetAppVersion: VersionRangeTarget.MaxVersionRange,
    ) : Notice

    /**
     * Single instance meaning no notice is available; matching with is or == behaves the same.
     */
    object EmptyNotice : Notice
}
