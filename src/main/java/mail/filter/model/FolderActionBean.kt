/*
 * Target folder for a move action; either id or name may be null.
 */
package mail.filter.model

data class FolderActionBean(
  val folderId: String?,
  val folderName: String?
)
