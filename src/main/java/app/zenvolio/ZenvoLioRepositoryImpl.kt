/*
 * Keeps the review JSON in a local store and refreshes it from a fixed URL, but only once the
 * cache has expired. It exposes the stored JSON as a flow of review snapshots, and it stores and
 * exposes the version of the last close-button click.
 */
package app.zenvolio

import app.api.ApiResult
import app.api2.AppBehaviorJsonApi
import app.datastore.JsonDataStore
import appeal.AppealDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import review.ReviewSnapshot
import sync.SyncStore

class ZenvoLioRepositoryImpl(
    private val appBehaviorJsonApi: AppBehaviorJsonApi,
    private val appBehaviorJsonDataStore: JsonDataStore,
    private val functionAppealDataStore: AppealDataStore,
) : SyncStore {

    private suspend fun isExpiredCache(): Boolean {
        val lastUpdateTime = appBehaviorJsonDataStore.loadLastUpdateTime(KEY).first()
        val currentTime = System.currentTimeMillis()
        // The cache counts as fresh only if the last update was 0 to 600000 ms ago. For example,
        // with last 1000 and now 500000 the gap is 499000, so it is fresh. A clock earlier than
        // the saved time counts as expired.
        return !(currentTime >= lastUpdateTime && currentTime - lastUpdateTime <= CACHE_TIMEOUT_TIME)
    }

    override suspend fun refresh() {
        if (isExpiredCache().not()) return
        when (val result = appBehaviorJsonApi.get(REVIEW_URL)) {
            is ApiResult.Success -> {
                // Only a success stores the body. Any other result leaves the previously stored
                // JSON in place.
                appBehaviorJsonDataStore.save(KEY, result.body)
            }
            else -> {}
        }
    }

    override fun observeState(): Flow<ReviewSnapshot> {
        return ZenvoLioFlow(
            flow = appBehaviorJsonDataStore.loadJson(KEY)
        )
    }

    override suspend fun updateVersion(version: Int) {
        functionAppealDataStore.saveZenvoLioClosedButtonClickVersion(version)
    }

    override fun observeVersion(): Flow<Int> {
        return functionAppealDataStore.loadZenvoLioClosedButtonClickVersion()
    }

    private companion object {
        const val REVIEW_URL = "https://static.example/dl/mail/android/review_v2.json"
        const val KEY = "appeal_review_v2"

        // 最終更新日時から10分後
        const val CACHE_TIMEOUT_TIME = 600_000L
    }
}
