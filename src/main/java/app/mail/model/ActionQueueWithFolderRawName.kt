/*
 * Holds one queued mail action joined with the raw names of its source and destination folders,
 * and any field typed nullable may be null.
 */
package app.mail.model

data class ActionQueueWithFolderRawName(
    val id: Long,
    val accountId: Long,
    val folderId: String,
    val uid: String,
    val actionType: Int,
    val executeStatus: Int,
    val destinationFolderId: String?,
    val retryCount: Int?,
    val mid: String?,
    val beforeCategory: String?,
    val afterCategory: String?,
    val stateBeforeOperation: Int?,
    val folderRawName: String?,
    val destinationFolderRawName: String?,
)
