package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonClass

/**
 * id and dea have no defaults, so JSON missing either fails to parse.
 */
@JsonClass(generateAdapter = true)
data class AppliedFilter(
    val id: String,
    val dea: Boolean,
    val action: String? = null,
    val folder: Folder? = null,
)
