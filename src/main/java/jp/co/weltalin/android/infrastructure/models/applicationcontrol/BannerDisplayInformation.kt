/*
 * Moshi model with one required boolean under the "show" key.
 */
package jp.co.weltalin.android.infrastructure.models.applicationcontrol

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BannerDisplayInformation(
  @Json(name = "show")
  var show: Boolean
)
