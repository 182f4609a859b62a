/*
 * Turns a queued action row, joined with its folder raw names, into the QueuingMailOperation the
 * queue code uses, adding the authentication id from the caller.
 */
package app.mail.queue

import app.mail.model.ActionQueueWithFolderRawName
import app.queue.QueuingMailOperation

/**
 * The row has no authenticationId, so the caller supplies it; every other field keeps its name.
 */
fun ActionQueueWithFolderRawName.toQueuedMail(authenticationId: String): QueuingMailOperation {
    // The row's id becomes rowId, which the repository later uses to delete rows by id.
    return QueuingMailOperation(
        rowId = this.id,
        accountId = this.accountId,
        authenticationId = authenticationId,
        folderId = this.folderId,
        uid = this.uid,
        actionType = this.actionType,
        executeStatus = this.executeStatus,
        destinationFolderId = this.destinationFolderId,
        retryCount = this.retryCount,
        mid = this.mid,
        beforeCategory = this.beforeCategory,
        afterCategory = this.afterCategory,
        stateBeforeOperation = this.stateBeforeOperation,
        folderRawName = this.folderRawName,
        destinationFolderRawName = this.destinationFolderRawName
    )
}
