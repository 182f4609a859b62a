/*
 * Caches one promotion banner for each account hash and decides whether to show it.
 * clearSecureAccountIdentifier fetches the pattern from the API at most once per ten minutes and
 * stores its JSON and sync time. It also clears the stored last fetch time and pattern IDs when
 * the server update time changes. getSecureAccountState combines the stored JSON, last fetch time
 * and pattern IDs into a flow that emits either a banner or NoContent. updateSecurePattern records
 * a pattern ID against its update time, so that banner is hidden afterwards.
 */
package app.targettext

import account.AccountHash
import account.AccountModel
import app.api.ApiResult
import app.repository.SecureAccountRepository
import app.prefs.AppPrefs
import lanvofen.AccountStateStore
import jp.co.weltalin.android.infrastructure.api.pattern.TargetPromotionPositionPatternResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import popup.content.Content2 as Content
import target.VersionRangeTarget
import targetpattern.TargetPromotionPositionApi
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * accountStorageProvider maps an account to its prefs, and only the guid sent to the API is read
 * from them.
 */
class TargetPromotionPositionRepositoryImpl(
    private val targetPromotionPositionApi: TargetPromotionPositionApi,
    private val targetPromotionPositionDataStore: AccountStateStore,
    private val accountStorageProvider: (AccountModel) -> AppPrefs
) : SecureAccountRepository {

    companion object {
        // ISO 8601 形式 (+09:00) で日時を解析し、ミリ秒（Long）に変換する
        private const val DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss+09:00"

        // 10分 (600,000ミリ秒) 以内の取得をスキップするための期間
        private const val THROTTLE_DURATION_MS = 600_000
    }

    // ---- Flow ラッパー: DataStore のJSONを更新時刻とパターンIDで検査する ----
    private class TargetPromotionPositionFlow(
        private val upstream: Flow<Triple<String, Long, Set<String>>>,
        private val repository: TargetPromotionPositionRepositoryImpl
    ) : Flow<Content> {
        /**
         * Each upstream triple produces exactly one emission, so a change to any of the three
         * stored values re-evaluates the banner.
         */
        override suspend fun collect(collector: FlowCollector<Content>) {
            upstream.collect { (json, lastFetchTime, patternIdSet) ->
                val response = TargetPromotionPositionPatternResponse.fromJson(json)
                // JSON that fromJson cannot turn into a response yields NoContent.
                val result = if (response == null) {
                    Content.NoContent
                } else {
                    // toPatternData is a private extension of the outer class, so with(repository)
                    // supplies it as receiver.
                    val updatedData: Content.BannerContent = with(repository) { response.toPatternData() }
                    val serverTime = updatedData.updateTimeMs
                    val patternId = updatedData.patternId
                    // The banner is shown when its update time is newer than the stored last fetch
                    // time, or equal to it with a pattern ID not yet recorded. Example with stored
                    // time 1000 and IDs {A}: time 1000 with id A gives NoContent, time 1000 with
                    // id B shows the banner, time 2000 shows it, and time 500 gives NoContent.
                    if (serverTime >= lastFetchTime &&
                        !(serverTime == lastFetchTime && patternIdSet.contains(patternId))
                    ) {
                        updatedData
                    } else {
                        Content.NoContent
                    }
                }
                collector.emit(result)
            }
        }
    }

    // 10分以内であれば取得しない
    private fun isStale(lastUpdateTime: Long): Boolean {
        // A last update time in the future also counts as stale, so fetching is not blocked until
        // the clock catches up. Example: a last sync of 0 gives a difference far above 600000 ms,
        // so the fetch proceeds.
        val currentTimeMs = System.currentTimeMillis()
        val diffTime = currentTimeMs - lastUpdateTime
        val isFuture = currentTimeMs < lastUpdateTime
        return isFuture || diffTime > THROTTLE_DURATION_MS
    }

    // APIレスポンスを表示用のコンテンツに変換する
    private fun TargetPromotionPositionPatternResponse.toPatternData(): Content.BannerContent {
        // A missing minimum or maximum version string becomes a null bound, and
        // adHiddenUserInvisible is true only for the exact string "true".
        return this.pattern.configuration.let { patternData ->
            Content.BannerContent(
                bannerImageUrl = patternData.bannerImageUrl,
                positiveButtonText = patternData.positiveButtonText,
                negativeButtonText = patternData.negativeButtonText,
                destination = patternData.url,
                allowedDomains = patternData.allowedDomains,
                allowedUrls = patternData.allowedUrls,
                updateTimeMs = parseUpdateTime(patternData.updateDate),
                patternId = this.pattern.id,
                adHiddenUserInvisible = patternData.adHiddenUserInvisible == "true",
                targetOsVersion = VersionRangeTarget.MinVersionRange(
                    patternData.minOsVersion?.toInt(),
                    patternData.maxOsVersion?.toInt()
                ),
                targetAppVersion = VersionRangeTarget.MaxVersionRange(
                    patternData.minAppVersion?.toInt(),
                    patternData.maxAppVersion?.toInt()
                )
            )
        }
    }

    private fun parseUpdateTime(dateTimeString: String?): Long {
        // yyyy-MM-dd'T'HH:mm:ss+09:00の形と決めうちで解析（デバイスのロケールを考慮）
        return try {
            // The "+09:00" suffix is matched as literal pattern text, so it must follow the
            // seconds exactly. A null string returns 0 before parsing, and a mismatch throws
            // ParseException, which also gives 0.
            SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.getDefault())
                .parse(dateTimeString ?: return 0L)?.time ?: 0L
        } catch (_: ParseException) {
            0L
        }
    }

    override suspend fun clearSecureAccountIdentifier(
        account: AccountModel,
        secureAccountIdentifier: AccountHash
    ) {
        // Mail-address-based accounts and accounts without a guid leave the store untouched.
        if (account.isMailAddressBased) return
        val guid = accountStorageProvider.invoke(account).guid ?: return
        val currentGuidLastSyncTime =
            targetPromotionPositionDataStore.getLastSyncTime(secureAccountIdentifier.value).first()
        // Fetches only when the last sync is more than ten minutes old or lies in the future.
        if (!isStale(currentGuidLastSyncTime)) return

        // Success and failure both update the sync time, so either outcome starts a new ten-minute
        // window.
        when (val apiResult = targetPromotionPositionApi.fetchPromotionPosition(guid)) {
            is ApiResult.Success<TargetPromotionPositionPatternResponse> -> {
                val response = apiResult.body
                targetPromotionPositionDataStore.saveJson(secureAccountIdentifier.value, response.toJson2())
                targetPromotionPositionDataStore.setLastSyncTime(secureAccountIdentifier.value, System.currentTimeMillis())
                val serverUpdateTime = parseUpdateTime(response.pattern.configuration.updateDate)
                val currentGuidLastFetchTime =
                    targetPromotionPositionDataStore.getLastFetchTime(secureAccountIdentifier.value).first()
                // A changed server update time invalidates the recorded IDs. Setting the last
                // fetch time to 0 with an empty set lets the flow show the new banner, since any
                // non-negative update time is at least 0. Example: stored time 1000 with {A} and a
                // response time of 2000 reset both, and the banner is shown. An unchanged time
                // keeps the IDs, so an already recorded banner stays hidden.
                if (serverUpdateTime != currentGuidLastFetchTime) {
                    // last_fetchと一致しない場合は savePatternIds(set) （保存済みcurrentGuidPatternIdsは上書き）
                    targetPromotionPositionDataStore.setLastFetchTime(secureAccountIdentifier.value, 0)
                    targetPromotionPositionDataStore.savePatternIds(secureAccountIdentifier.value, emptySet())
                }
            }

            else -> {
                // 失敗時は空文字保存 + lastSyncTime更新で再呼び出し回避
                targetPromotionPositionDataStore.saveJson(secureAccountIdentifier.value, "")
                targetPromotionPositionDataStore.setLastSyncTime(secureAccountIdentifier.value, System.currentTimeMillis())
            }
        }
    }

    override fun getSecureAccountState(
        account: AccountModel,
        secureAccountIdentifier: AccountHash
    ): Flow<Content> {
        // combine emits only after all three sources have emitted, then again on each change, and
        // a null JSON becomes an empty string.
        val base = combine(
            targetPromotionPositionDataStore.getJson(secureAccountIdentifier.value),
            targetPromotionPositionDataStore.getLastFetchTime(secureAccountIdentifier.value),
            targetPromotionPositionDataStore.getPatternIds(secureAccountIdentifier.value)
        ) { json, last, patternIdSet ->
            Triple(json.orEmpty(), last, patternIdSet)
        }
        // Nothing is read from the store until the returned flow is collected.
        return TargetPromotionPositionFlow(base, this)
    }

    override suspend fun updateSecurePattern(
        account: AccountModel,
        updateTimeMs: Long,
        patternId: String,
        secureAccountIdentifier: AccountHash
    ) {
        if (account.isMailAddressBased) return
        val currentGuidLastFetchTime =
            targetPromotionPositionDataStore.getLastFetchTime(secureAccountIdentifier.value).first()
        val currentGuidPatternIds =
            targetPromotionPositionDataStore.getPatternIds(secureAccountIdentifier.value).first()
        // Recording pattern B at the stored time 1000 with {A} gives {A, B}. Recording it at time
        // 2000 replaces the time with 2000 and the set with {B}, dropping the earlier IDs.
        if (updateTimeMs == currentGuidLastFetchTime) {
            // 保存済みの最終取得時刻と一致: パターンIDを追加する
            targetPromotionPositionDataStore.savePatternIds(secureAccountIdentifier.value, currentGuidPatternIds + patternId)
        } else {
            // 保存済みの最終取得時刻と不一致: 最終取得時刻を更新し、パターンIDを上書き保存する
            targetPromotionPositionDataStore.setLastFetchTime(secureAccountIdentifier.value, updateTimeMs)
            targetPromotionPositionDataStore.savePatternIds(secureAccountIdentifier.value, setOf(patternId))
        }
    }
}
