package jp.co.weltalin.android.infrastructure.models.wakeup

import com.squareup.moshi.JsonClass

/**
 * Both keys are required and non-null.
 */
@JsonClass(generateAdapter = true)
data class Summary(
    val type: String,
    val text: String
)
