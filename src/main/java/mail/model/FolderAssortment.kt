/*
 * Holds per-category folder totals and unread counts, each nullable and stored as Long.
 */
package mail.model

data class FolderAssortment(val category: String?, val total: Long?, val unread: Long?)
