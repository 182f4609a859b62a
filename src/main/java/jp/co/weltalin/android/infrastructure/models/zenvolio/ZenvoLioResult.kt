package jp.co.weltalin.android.infrastructure.models.zenvolio

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * アプリレビュー訴求マスタデータ
 * @param consecutiveDays 連続起動日数
 * @param time 表示時間
 * @param initialId 初期表示
 * @param contents 一覧
 * @param version マスタデータのversion
 */
@JsonClass(generateAdapter = true)
data class ZenvoLioResult(
    @Json(name = "consecutive_days") val consecutiveDays: Int,
    val time: ReviewTime,
    @Json(name = "initial_id") val initialId: String,
    val contents: List<Content>,
    val version: Int,
    @Json(name = "re_pop") val rePop: Boolean,
    @Json(name = "force_stop") val forceStop: Boolean
)
