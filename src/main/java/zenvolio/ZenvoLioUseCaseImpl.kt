/*
 * Decides whether an in-app review dialog is shown, and with what content, by combining a
 * SyncStore snapshot and version with values kept in PrefsStore. Refreshing and version saving go
 * to the store, while the daily counter and the last quota time live in the preferences. Content
 * lookup reads one current snapshot and maps a Destination to ReviewContent. cacheTime is shared
 * state: returning Init content stamps it, and a positive value then suppresses a later refresh
 * while the version is 0, and a repeat Init dialog without rePop.
 */
package zenvolio

import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.flow.first
import prefs.PrefsStore
import review.Destination
import review.ReviewContent
import review.ReviewSnapshot
import sync.SyncStore

class ZenvoLioUseCaseImpl(
    private val zenvoLioRepository: SyncStore,
    private val globalConfig: PrefsStore
): ZenvoLioUseCase {
    /**
     * Refreshes unless a display time is already stored (cacheTime above zero) and the stored
     * version is still 0. For example, cacheTime 0 always refreshes, and a stored cacheTime with
     * version 2 also refreshes.
     */
    override suspend fun fetchInformation() {
        // first() takes the current stored version and returns, so the flow is read once rather
        // than collected.
        val cacheVersion: Int = zenvoLioRepository.observeVersion().first()

        // 保持期限が有効かつバージョンが未初期化 (0) の場合は更新しない
        // それ以外の場合は更新する
        if (globalConfig.cacheTime <= 0 || cacheVersion != 0) {
            zenvoLioRepository.refresh()
        }
    }

    /**
     * Compares the last recorded quotaTime with today's and yesterday's local midnights to decide
     * whether the counter continues, restarts or stays as it is.
     */
    override suspend fun updateDailyCount() {
        // Truncating to midnight makes the comparisons day-based rather than time-based.
        val cal: Calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        val now: Date = cal.time
        // cal.time returns a fresh Date, so moving cal afterwards leaves now unchanged.
        cal.add(Calendar.DATE, -1)
        val old: Date = cal.time

        // The same Calendar is reused to turn the stored millisecond value into a Date.
        cal.timeInMillis = globalConfig.quotaTime
        val quotaLimit: Date = cal.time

        // Take today as D. A quotaTime of D-1 15:00 lies between the midnights and takes this
        // branch. D-3 takes the next branch and resets the counter to 1. Any time on D itself, or
        // exactly on either midnight, matches neither branch and leaves sortOrder untouched.
        if (now.after(quotaLimit) && old.before(quotaLimit)){
            // 前回が前日の場合は日カウンタをインクリメント
            globalConfig.sortOrder = globalConfig.version + 1
        } else if (old.after(quotaLimit)) {
            // 前回が前日より前の場合は日カウンタを1にセット
            globalConfig.sortOrder = 1
        }
        // Records the actual current time, not midnight, so a second call on the same day falls
        // into neither branch.
        globalConfig.quotaTime = Calendar.getInstance().timeInMillis
    }

    /**
     * Stores the version that fetchInformation and the rePop check in loadInformation read back
     * through observeVersion.
     */
    override suspend fun saveVersion(version: Int) {
        zenvoLioRepository.updateVersion(version)
    }

    /**
     * Maps the requested destination onto content from the current snapshot. When there is no
     * snapshot, every destination yields NoContent.
     */
    override suspend fun loadInformation(reviewDialogId: Destination): ReviewContent {
        // アプリ内評価アイキャッチとしてキャッシュしている日付を、現在日時にセットする
        fun cacheTimeCurrent () {
            globalConfig.cacheTime = System.currentTimeMillis()
        }

        // アプリ内評価アイキャッチ取得 (該当なしの場合は既定の内容)
        fun returnCurrentContents(cache: ReviewSnapshot.Contents): ReviewContent {
            // Stamping cacheTime here is what makes later non-rePop Init calls, and the version-0
            // rePop case, return NoContent.
            cacheTimeCurrent()

            // Picks the entry that matches initialId. If none matches, default content is still
            // returned, and cacheTime has already been stamped.
            return cache.contents.firstOrNull {
                it.id == cache.initialId
            }?.let {
                ReviewContent.Content(
                    version = cache.version,
                    id = it.id,
                    imageUrl = it.imageUrl,
                    button = it.button,
                    closedButton = it.closedButton
                )
            } ?: ReviewContent.Content.createDefault()
        }

        // A single current snapshot is read, so later changes in the store do not affect this
        // call.
        val cache: ReviewSnapshot = zenvoLioRepository.observeState().first()
        return when (cache) {
            is ReviewSnapshot.NoSnapshot -> {
                ReviewContent.NoContent
            }
            is ReviewSnapshot.Contents -> {
                when (reviewDialogId) {
                    is Destination.Init -> {
                        // The stored version and the current time are the inputs handed to
                        // isEligible.
                        val version = globalConfig.version
                        val now = System.currentTimeMillis()

                        // forceStop overrides every other Init check and also resets sortOrder to
                        // 0.
                        if (cache.forceStop) {
                            // 評価画面が強制停止されている場合は初期画面を表示しない
                            globalConfig.sortOrder = 0  // 日カウンタを0にする
                            ReviewContent.NoContent
                        } else if (cache.isEligible(version, now)) {
                            // With rePop, the stored version decides. For example, snapshot
                            // version 3 shows the dialog for a stored 2 but not for 3 or 4. A
                            // stored 0 with cacheTime at or below zero reaches the comparison and
                            // shows when the snapshot version is above 0.
                            if (cache.rePop) {
                                // 再表示アリの場合

                                // アプリ内評価アイキャッチのバージョンをキャッシュから取得
                                val cacheVersion: Int = zenvoLioRepository.observeVersion().first()

                                // バージョン0且つキャッシュの保持期限が有効な場合は初期画面を表示しない
                                if (cacheVersion == 0 && globalConfig.cacheTime > 0) {
                                    ReviewContent.NoContent
                                } else if (cacheVersion < cache.version) {
                                    // 再表示対象バージョンより小さい場合は表示する
                                    returnCurrentContents(cache)
                                } else {
                                    // 再表示対象バージョン以上の場合は表示しない
                                    ReviewContent.NoContent
                                }
                            } else {
                                // 再表示ナシの場合

                                // キャッシュの保持期限を参照する
                                if (globalConfig.cacheTime <= 0) {
                                    // Without rePop, the dialog shows only while no display time
                                    // is stored, so after one display it stays hidden until
                                    // cacheTime is zero or below again.
                                    returnCurrentContents(cache)
                                } else {
                                    // キャッシュが有効な場合は初期画面を表示しない
                                    ReviewContent.NoContent
                                }
                            }
                        } else {
                            // Not eligible for this version and time, so nothing is shown and no
                            // preference is written.
                            ReviewContent.NoContent
                        }
                    }
                    is Destination.Step2Positive,
                    is Destination.Step2Negative -> {
                        // Step2 entries are matched by comparing each content id directly with the
                        // destination, unlike Init, which uses initialId. These paths never touch
                        // cacheTime.
                        cache.contents.firstOrNull { it.id == reviewDialogId }
                            ?.let {
                                ReviewContent.Content(
                                    version = cache.version,
                                    id = it.id,
                                    imageUrl = it.imageUrl,
                                    button = it.button,
                                    closedButton = it.closedButton
                                )
                            } ?: when (reviewDialogId) {
                                is Destination.Step2Positive -> {
                                    // Fallbacks when the snapshot has no matching entry:
                                    // createSupport for a positive answer and createExitOnly for a
                                    // negative one.
                                    ReviewContent.Content.createSupport()
                                }
                                is Destination.Step2Negative -> {
                                    ReviewContent.Content.createExitOnly()
                                }
                                else -> {
                                    // Needed for an exhaustive when over Destination. Here
                                    // reviewDialogId is always one of the two Step2 types.
                                    ReviewContent.NoContent
                                }
                            }
                    }
                    else -> {
                        // Any other destination gets no content.
                        ReviewContent.NoContent
                    }
                }
            }
        }

    }
}
