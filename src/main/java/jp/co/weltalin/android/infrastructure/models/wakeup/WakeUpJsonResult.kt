package jp.co.weltalin.android.infrastructure.models.wakeup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * データモデル定義ファイル
 *   お知らせデータ
 */
@JsonClass(generateAdapter = true)
data class WakeUpJsonResult(
    val notification: List<Notification>,
    @Json(name = "interval_days") val intervalDays: Int,
    @Json(name = "update_date") val updateDate: Long,
    @Json(name = "unsupported") val unsupported: Unsupported
)
