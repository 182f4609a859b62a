/*
 * Describes one mail folder with its counters, sync values and link. Of all its properties, only
 * id can be read from outside.
 */
package mail.model

data class Folder(
    private val accountId: Int,
    private val assortments: List<FolderAssortment>,
    private val bidi: List<String>?,
    private val highestModSeq: Int,
    val id: String,
    private val link: Link2?,
    private val name: String,
    private val oldV2Fid: String,
    private val softDeleted: Int,
    private val total: Int,
    private val types: List<String>,
    private val uidNext: Int,
    private val uidValidity: Int,
    private val unread: Int
)
