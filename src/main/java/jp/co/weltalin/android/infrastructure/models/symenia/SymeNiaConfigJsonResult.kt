/*
 * Moshi-generated adapter reads the flag for showing SymeNia; a missing or null value stays null.
 */
package jp.co.weltalin.android.infrastructure.models.symenia

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SymeNiaConfigJsonResult(
    val shouldShowSymeNia: Boolean?
)
