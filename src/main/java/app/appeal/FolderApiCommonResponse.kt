/*
 * Holds one folder entry from a folder API response, with its counts, identifiers and assortments.
 */
package app.appeal

import mail.model.FolderAssortment

/**
 * Only rawName has a default; the four private fields cannot be read directly by outside code.
 */
data class FolderApiCommonResponse(
    val id: String,
    val name: String,
    val rawName: String? = null,
    val types: List<String>,
    val unread: Long,
    val total: Long,
    private val softDeleted: Long?,
    val uidNext: Long?,
    val uidValidity: Long,
    private val accountId: String?,
    val oldV2Fid: String,
    private val bidi: List<String>,
    private val messageExpiration: Long?,
    val assortments: List<FolderAssortment>
)
