/*
 * Holds a promotion notification's out-date URL, its allowed URLs and screen name, plus start and
 * end values, as a Serializable record.
 */
package jp.co.weltalin.android.ymail.nativeapp.notification

import java.io.Serializable

internal data class PromotionNotificationActionModel(
    val outDateUrl: String?,
    val outDateAllowedUrls: List<String>,
    val outDateScreenName: String?,
    val startDate: Long,
    val endDate: Long
) : Serializable
