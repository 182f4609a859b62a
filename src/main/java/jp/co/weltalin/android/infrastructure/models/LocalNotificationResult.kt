package jp.co.weltalin.android.infrastructure.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * ローカルPush通知のレスポンス構造
 */
@JsonClass(generateAdapter = true)
data class LocalNotificationResult(
    @Json(name = "content") var localNotificationDataList: List<LocalNotificationData>?,
    var target: TargetUser?
)
