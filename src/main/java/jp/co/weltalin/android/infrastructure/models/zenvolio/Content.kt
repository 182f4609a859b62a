package jp.co.weltalin.android.infrastructure.models.zenvolio

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * アプリレビューContent
 *
 * @param id ID
 * @param imageUrl 画像URL
 * @param button ボタン文言
 * @param closedButton ボタンを閉じるフラグ
 */
@JsonClass(generateAdapter = true)
data class Content(
    val id: String,
    @Json(name = "image_url") val imageUrl: String,
    val button: ReviewButton,
    @Json(name = "closed_button") val closedButton: Boolean
)
