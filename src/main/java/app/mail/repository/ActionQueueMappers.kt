package app.mail.repository

import app.mail.dto.ActionQueueDto
import app.mail.model.ActionQueueWithFolderRawName
import app.queue.ActionQueueDataModel

/**
 * The stored row of a queued action. A row id of 0 lets the table assign a new one; the raw
 * folder names are not stored, the queue query joins them from the folder table.
 */
internal fun ActionQueueDataModel.toActionQueueDto(): ActionQueueDto = ActionQueueDto(
    id = rowId,
    accountId = accountId,
    folderId = folderId,
    uid = uid,
    actionType = actionType,
    executeStatus = executeStatus,
    destinationFolderId = destinationFolderId,
    retryCount = retryCount,
    mid = mid,
    beforeCategory = beforeCategory,
    afterCategory = afterCategory,
    stateBeforeOperation = stateBeforeOperation
)

/**
 * A queued action read with its folders' raw names, for the account of authenticationId.
 */
internal fun ActionQueueWithFolderRawName.toActionQueueDataModel(authenticationId: String): ActionQueueDataModel =
    ActionQueueDataModel(
        rowId = id,
        accountId = accountId,
        authenticationId = authenticationId,
        folderId = folderId,
        uid = uid,
        actionType = actionType,
        executeStatus = executeStatus,
        destinationFolderId = destinationFolderId,
        retryCount = retryCount,
        mid = mid,
        beforeCategory = beforeCategory,
        afterCategory = afterCategory,
        stateBeforeOperation = stateBeforeOperation,
        folderRawName = folderRawName,
        destinationFolderRawName = destinationFolderRawName
    )
