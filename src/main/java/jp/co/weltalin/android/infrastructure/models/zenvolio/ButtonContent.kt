package jp.co.weltalin.android.infrastructure.models.zenvolio

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 選択肢
 * @param text 選択肢に表示する文字列
 * @param destinationId 選択時に遷移するコンテントID
 */
@JsonClass(generateAdapter = true)
data class ButtonContent(
    val text: String,
    @Json(name = "destination_id") val destinationId: String
)
