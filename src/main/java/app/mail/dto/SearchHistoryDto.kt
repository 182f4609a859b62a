/*
 * Stored search query for one account, with its update time.
 */
package app.mail.dto

data class SearchHistoryDto(
    @get:JvmName("getId")
    val _id: Long = 0L,
    val accountId: Long,
    val searchQuery: String,
    val updateDate: Long,
)
