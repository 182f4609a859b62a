/*
 * Eight nullable strings; @Json maps four properties to the keys Company, comp_siu, GMSEntity and
 * Organization, and the others keep their own names.
 */
package jp.co.weltalin.android.infrastructure.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InboxServices(
        @Json(name = "Company") val company: String?,
        @Json(name = "comp_siu") val compSiu: String?,
        @Json(name = "GMSEntity") val gmsEntity: String?,
        @Json(name = "Organization") val organization: String?,
        val siu: String?,
        val surl: String?,
        val name: String?,
        val value: String?
)
