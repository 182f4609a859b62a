/*
 * Fetches a pattern from the API and caches its JSON and fetch time in each account's prefs,
 * refetching only once the cache is stale. It also tracks the pattern ids the user closed at a
 * given closing time. getAccountPattern refreshes the cache first, then parses the cached JSON. It
 * emits the pattern unless it predates the closing time or was closed at that exact time, and
 * otherwise emits EmptyNotice. updateAccountPattern records closures, and a fetch clears them when
 * the pattern's update time no longer matches. Mail-address-based accounts skip all of this.
 */
package app.targettext

import account.AccountModel
import app.api.ApiResult
import app.prefs.AppPrefs
import app.repository.AccountPatternRepository
import app.util.StringUtils
import jp.co.weltalin.android.infrastructure.api.pattern.TargetTextPositionPatternResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import popup.content.Notice
import target.VersionRangeTarget
import targetpattern.TargetTextPositionApi

/**
 * ターゲットテキスト位置のパターンを取得し、アカウントごとにプリファレンスへ保存する。
 */
class TargetTextPositionRepositoryImpl(
    private val api: TargetTextPositionApi,
    private val accountStorageProvider: (AccountModel) -> AppPrefs
) : AccountPatternRepository {

    companion object

    /**
     * Stale means more than ten minutes (600000 ms) have passed, or the clock now reads earlier
     * than the stored time; a stored time of 0 is therefore stale.
     */
    private fun isStale(lastUpdateTime: Long): Boolean {
        val now = System.currentTimeMillis()
        return now < lastUpdateTime || now - lastUpdateTime > 10 * 60 * 1000
    }

    private fun parseTimeMillis(updateTime: String): Long {
        return StringUtils.parseRfc3339(updateTime)
    }

    override suspend fun updateAccountPattern(
        account: AccountModel,
        closingTimeMs: Long,
        patternId: String
    ) {
        // メールアドレスベースの場合は何もしない
        if (account.isMailAddressBased) return
        val config = accountStorageProvider(account)
        // Closures at the same time accumulate, while a new time starts over: closing A then B at
        // T gives {A, B}, and then closing C at T2 gives {C}.
        if (closingTimeMs == config.userTrainingPrCloseTimeMs) {
            config.userTrainingPrClosePatternIdSet = config.userTrainingPrClosePatternIdSet + patternId
        } else {
            config.userTrainingPrCloseTimeMs = closingTimeMs
            config.userTrainingPrClosePatternIdSet = setOf(patternId)
        }
    }

    override suspend fun getAccountPattern(account: AccountModel): Flow<Notice> {
        return flow {
            // メールアドレスベースの場合は空の通知を流す
            if (account.isMailAddressBased) {
                emit(Notice.EmptyNotice)
                return@flow
            }
            // The fetch runs first, so a stale cache is refreshed before the JSON below is read.
            fetchTargetTextPosition(account)
            val config = accountStorageProvider(account)
            val closeTime = config.userTrainingPrCloseTimeMs
            val closePatternIdSet = config.userTrainingPrClosePatternIdSet
            val response = TargetTextPositionPatternResponse.parse(config.userTrainingPrJson)
            // If closeTime is 1000, a pattern updated at 900 is dropped. One updated at 1000 is
            // dropped only if its id was closed. One updated at 1200 is emitted. A null parse also
            // ends in EmptyNotice.
            val current = response
                ?.let { mapResponse(it) }
                ?.takeIf { it.updateTimeMs >= closeTime }
                ?.takeIf { !(it.updateTimeMs == closeTime && closePatternIdSet.contains(it.patternId)) }

            if (current != null) {
                emit(current)
            } else {
                emit(Notice.EmptyNotice)
            }
        }
    }

    private fun mapResponse(response: TargetTextPositionPatternResponse): Notice.NoticeContent {
        return response.toPatternEntry()
    }

    private fun TargetTextPositionPatternResponse.toPatternEntry(): Notice.NoticeContent {
        val patternId = pattern.id
        val title = pattern.configuration.title
        val body = pattern.configuration.body
        val linkUrl = pattern.configuration.url
        val allowedDomains = pattern.configuration.allowedDomains
        val allowedUrls = pattern.configuration.allowedUrls
        val updateTime = parseTimeMillis(pattern.configuration.updateDate)
        // Only the exact string "true" sets the flag. A null version stays null, and a non-numeric
        // version string makes toInt throw.
        val adHiddenUserInvisible = pattern.configuration.adHiddenUserInvisible == "true"
        val osMinVersion = pattern.configuration.minOsVersion?.toInt()
        val osMaxVersion = pattern.configuration.maxOsVersion?.toInt()
        val appMinVersion = pattern.configuration.minAppVersion?.toInt()
        val appMaxVersion = pattern.configuration.maxAppVersion?.toInt()

        return Notice.NoticeContent(
            title,
            body,
            linkUrl,
            allowedDomains,
            allowedUrls,
            updateTime,
            patternId,
            adHiddenUserInvisible,
            VersionRangeTarget.MinVersionRange(osMinVersion, osMaxVersion),
            VersionRangeTarget.MaxVersionRange(appMinVersion, appMaxVersion)
        )
    }

    suspend fun fetchTargetTextPosition(account: AccountModel) {
        // メールアドレスベースの場合は何もしない
        if (account.isMailAddressBased) return
        val preferences = accountStorageProvider(account)
        // Without a guid nothing is fetched, and the cached JSON and times stay as they are.
        val guid = preferences.guid ?: return

        if (isStale(preferences.userTrainingPrUpdateTimeMs)) {
            when (val apiResult = api.fetchTextPosition(guid)) {
                is ApiResult.Success -> {
                    val body = apiResult.body
                    preferences.userTrainingPrJson = body.toJsonString()
                    preferences.userTrainingPrUpdateTimeMs = System.currentTimeMillis()
                    // パターンの更新時刻が変わったら閉じたパターンの記録をリセット
                    val updateTime = parseTimeMillis(body.pattern.configuration.updateDate)
                    // Closure records survive a fetch only while the fetched update time equals
                    // the recorded closing time.
                    if (updateTime != preferences.userTrainingPrCloseTimeMs) {
                        preferences.userTrainingPrCloseTimeMs = 0
                        preferences.userTrainingPrClosePatternIdSet = emptySet()
                    }
                }
                else -> {
                    // Any non-success result blanks the cached JSON but still stamps the fetch
                    // time, so the next attempt waits another ten minutes.
                    preferences.userTrainingPrJson = ""
                    preferences.userTrainingPrUpdateTimeMs = System.currentTimeMillis()
                }
            }
        }
    }
}
