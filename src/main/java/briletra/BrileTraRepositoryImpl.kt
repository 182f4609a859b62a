/*
 * Serves the settings screen's explanation HTML and display-count state. HTML is fetched over the
 * network only when the cached copy is older than ten minutes, and it is exposed as non-null
 * string flows. Count and flag reads and writes go to DisplayCountStore: reads as flows, writes as
 * suspend calls.
 */
package briletra

import account.AccountModel
import app.api.ApiResult
import app.datastore.HtmlDataStore
import html.ExplanationHtmlApi
import app.mail.store.CollaborationConfigDao
import app.prefs.AppPrefs
import app.recommend.BrileTraDisplayedCount
import app.recommend.BrileTraDisplayedTime
import app.recommend.ThemeColor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import list.display.DisplayCountStore
import settings.AppSettingsSource

class BrileTraRepositoryImpl(
    private val collaborationConfigDao: CollaborationConfigDao,
    // 説明用のHtml取得に使用
    private val explanationHtmlApi: ExplanationHtmlApi,
    private val explanationHtmlDataStore: HtmlDataStore,
    private val brileTraDataStore: DisplayCountStore,
    private val userAccountConfigProvider: (AccountModel) -> AppPrefs,
) : AppSettingsSource {

    /**
     * A missing entry becomes an empty string. Because a failed fetch also saves an empty string,
     * collectors cannot tell "never fetched" from "fetch failed".
     */
    override fun loadCollaborationCalendarHtml(): Flow<String> =
        explanationHtmlDataStore.loadHtml("recommend_setting_collaboration_calendar")
            .map { it ?: "" }

    override fun loadSmartCategoryHtml(): Flow<String> =
        explanationHtmlDataStore.loadHtml("recommend_setting_smart_category")
            .map { it ?: "" }

    /**
     * The colour is picked once, when this method is called, so the flow emits that single value.
     * Each new call may pick a different colour.
     */
    override fun loadSmartCategoryTypes(): Flow<ThemeColor> =
        flowOf(ThemeColor.values().random())

    override fun observeRecommendEnabled(): Flow<Boolean> = brileTraDataStore.isExpanded

    override suspend fun enableRecommend() {
        brileTraDataStore.setInterrupted(true)
    }

    override suspend fun disableRecommend() {
        brileTraDataStore.setInterrupted(false)
    }

    /**
     * combine emits only after both count and isCounting have emitted, and then again whenever
     * either one changes. The pair is passed positionally to the BrileTraDisplayedCount
     * constructor.
     */
    override fun getDisplayedCount(): Flow<BrileTraDisplayedCount> = combine(
        brileTraDataStore.count,
        brileTraDataStore.isCounting,
        ::BrileTraDisplayedCount
    )

    override suspend fun updateDisplayedCount(displayedCount: BrileTraDisplayedCount) {
        brileTraDataStore.updateDisplayedCount(displayedCount)
    }

    /**
     * The value stored is the result of nextCount(), not the count that was passed in.
     */
    override suspend fun updateDisplayedTotalCount(displayedTotalCount: BrileTraDisplayedCount) {
        brileTraDataStore.setCount(displayedTotalCount.nextCount())
    }

    /**
     * Runs only when the cache is stale. Any result other than Success saves an empty string, so
     * the UI shows empty content rather than the previous HTML.
     */
    override suspend fun fetchCollaborationCalendarHtml() {
        // NOTE: キャッシュが有効期間内なら取得しない
        if (!isExpiredCache("recommend_setting_collaboration_calendar")) {
            return
        }

        val result: ApiResult<String> =
            explanationHtmlApi.get("https://static.mailapp.example/abtest/res/calendar/dialog/without_button_default.html")

        if (result is ApiResult.Success) {
            explanationHtmlDataStore.save("recommend_setting_collaboration_calendar", result.body)
        } else {
            // エラーの場合は空文字を保存する
            explanationHtmlDataStore.save("recommend_setting_collaboration_calendar", "")
        }
    }

    /**
     * Same pairing as getDisplayedCount, but it reads displayedCount instead of count.
     */
    override fun getDisplayedTotalCount(): Flow<BrileTraDisplayedCount> = combine(
        brileTraDataStore.displayedCount,
        brileTraDataStore.isCounting,
        ::BrileTraDisplayedCount
    )

    override fun observeSmartCategorySetting(): Flow<BrileTraDisplayedTime> =
        brileTraDataStore.displayedItems

    override suspend fun fetchSmartCategoryHtml() {
        // NOTE: キャッシュが有効期間内なら取得しない
        if (!isExpiredCache("recommend_setting_smart_category")) {
            return
        }

        val result: ApiResult<String> =
            explanationHtmlApi.get("https://static.mailapp.example/abtest/res/auto_organize/dialog/android/without_button_default.html")

        if (result is ApiResult.Success) {
            explanationHtmlDataStore.save("recommend_setting_smart_category", result.body)
        } else {
            // エラーの場合は空文字を保存する
            explanationHtmlDataStore.save("recommend_setting_smart_category", "")
        }
    }

    override suspend fun resetCollaborationCalendar() {
        brileTraDataStore.reset()
    }

    override suspend fun clearDisplayedCount() {
        brileTraDataStore.refresh()
    }

    override suspend fun resetSmartCategory() {
        brileTraDataStore.load()
    }

    override suspend fun clearDisplayedTotalCount() {
        brileTraDataStore.save()
    }

    /**
     * Awaits the first stored timestamp. For example, with saved 1,000,000 and now 1,500,000 the
     * difference is 500,000, which is at most 600,000, so the cache is fresh and this returns
     * false. With now 1,700,000 it returns true, and it also returns true whenever now is earlier
     * than the saved time.
     */
    private suspend fun isExpiredCache(key: String): Boolean {
        val savedTime = explanationHtmlDataStore.loadLastUpdateTime(key).first()
        val currentTime = System.currentTimeMillis()
        // 保存から10分以内ならキャッシュは有効
        return !(currentTime >= savedTime && currentTime - savedTime <= 600000L)
    }

    companion object {

    }
}
