/*
 * Pairs a category name with total and unread counts, all nullable.
 */
package jp.co.weltalin.android.infrastructure.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Assortment(

    val category: String?,

    val total: Long?,

    val unread: Long?
)
