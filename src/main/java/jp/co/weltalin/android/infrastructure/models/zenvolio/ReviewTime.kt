package jp.co.weltalin.android.infrastructure.models.zenvolio

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * アプリレビューの期間
 *
 * @param startDate 開始日時
 * @param endDate 終了日時
 */
@JsonClass(generateAdapter = true)
data class ReviewTime(
    @Json(name = "start") val startDate: String,
    @Json(name = "end") val endDate: String
)
