/*
 * Holds one local notification entry decoded from JSON. The @Json names map snake_case keys, and
 * the six nullable fields may be absent.
 */
package jp.co.weltalin.android.infrastructure.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter for this class.
 */
@JsonClass(generateAdapter = true)
data class LocalNotificationData(
    val id: String,
    val enable: Boolean,
    @Json(name = "days_after") val daysAfter: Int,
    val hour: Int,
    val title: String,
    val text: String,
    @Json(name = "unread_display") val unreadDisplay: Boolean?,
    @Json(name = "icon_image_url") val iconImageUrl: String?,
    @Json(name = "large_image_url") val largeImageUrl: String?,
    @Json(name = "screen_name") val screenName: String?,
    val url: String?,
    val condition: String?,
)
