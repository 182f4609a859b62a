package jp.co.weltalin.android.infrastructure.models.zenvolio

import com.squareup.moshi.JsonClass

/**
 * アプリレビュー ボタン文言
 *
 * @param positive ポジティブボタン文言
 * @param negative ネガティブボタンは文言
 */
@JsonClass(generateAdapter = true)
data class ReviewButton(
    val positive: ButtonContent,
    val negative: ButtonContent?
)
