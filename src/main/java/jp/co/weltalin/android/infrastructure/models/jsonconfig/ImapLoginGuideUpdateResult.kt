/*
 * Holds one optional Tutorial value, read from the JSON key "tutorial".
 */
package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImapLoginGuideUpdateResult(
    val tutorial: Tutorial?
)
