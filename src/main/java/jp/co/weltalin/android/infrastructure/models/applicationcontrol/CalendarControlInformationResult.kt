/*
 * Moshi model for the calendar section: an optional target user under "target", plus required
 * dialog and banner flags under "appeal_dialog" and "list_banner".
 */
package jp.co.weltalin.android.infrastructure.models.applicationcontrol

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import jp.co.weltalin.android.infrastructure.models.TargetUser

@JsonClass(generateAdapter = true)
data class CalendarControlInformationResult(
  @Json(name = "target")
  val targetInformation: TargetUser?,
  @Json(name = "appeal_dialog")
  val appealDialogDisplayInformation: DialogDisplayInformation,
  @Json(name = "list_banner")
  val listBannerDisplayInformation: BannerDisplayInformation
)
