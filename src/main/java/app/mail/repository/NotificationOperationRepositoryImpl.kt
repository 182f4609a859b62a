/*
 * Sends the account's pending mail actions from the local queue table to the mail operation API,
 * then keeps that table in step with each outcome. fetchPendingItems reads the rows still
 * UNDEFINED or RUNNING and lets ActionQueueProcessor collapse and group them. It deletes the row
 * ids those steps return and passes each group to executeApiAndGetDeleteActionQueueList, which
 * marks the group RUNNING, sends READ groups to updateFlag and TRASH groups to moveMessage, and
 * returns the rows to delete. A partial failure travels back as an exception with the message
 * "fail_part_message", and failed rows are marked FAILURE with a raised retry count rather than
 * deleted.
 */
package app.mail.repository

import account.AccountModel
import app.api.ApiResult
import app.appeal.InboxTabType
import app.folder.ErrorItem
import app.folder.MailAction
import app.folder.Resource
import app.folder.TaskState
import app.mail.dto.MessageInfoDto
import app.mail.operation2.MailOperationApi
import app.mail.store.ActionQueueDao
import app.mail.store.MessageInfoDao
import app.mail3.ActionQueueProcessor
import app.queue.ActionQueueDataModel
import app.queue.ActionQueueResultModel
import app.repository.QueueApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import java.net.UnknownHostException

/**
 * mailOperationApiServiceProvider is called again in every API method, so each call gets whatever
 * instance the provider returns for that account.
 */
@Suppress("TooManyFunctions", "LongMethod", "CyclomaticComplexMethod", "UnusedPrivateMember", "MagicNumber")
class NotificationOperationRepositoryImpl(
    private val actionQueueDao: ActionQueueDao,
    private val messageInfoDao: MessageInfoDao,
    private val mailOperationApiServiceProvider: (AccountModel) -> MailOperationApi,
) : QueueApi {
    /**
     * Splits the actions named in failedMidList into those whose message info can be matched
     * again, which it returns, and the rest, which removeFailedAction marks failed. A null result
     * means nothing was matched, and callers treat that as a partial failure.
     */
    private suspend fun checkFailedMidList(
        accountId: Long,
        actionList: List<ActionQueueDataModel>,
        failedMidList: List<String>?,
    ): List<ActionQueueDataModel>? {
        // With nothing failed there is nothing to rematch, and returning null makes the caller
        // throw "fail_part_message".
        if (failedMidList.isNullOrEmpty()) {
            return null
        }

        val failedActionList =
            actionList
                .filter { action -> action.uid in failedMidList }
                .toMutableList()

        // When no message info matches, the method returns null before any queue row is changed.
        val updatedList = getMidUpdatedAction(accountId, failedActionList) ?: return null

        failedActionList.removeAll(updatedList)

        val queueIdList =
            failedActionList
                .map { item -> item.uid }

        // Only the unmatched actions are passed on, so removeFailedAction raises their retry count
        // and leaves the matched ones for a second API call.
        removeFailedAction(actionList, queueIdList)
        return updatedList
    }

    /**
     * Runs one group against the API and returns the actions whose rows the caller should delete.
     * Failures are reported through failure (partial) or onError (API error).
     */
    private suspend fun executeApiAndGetDeleteActionQueueList(
        account: AccountModel,
        mailBoxId: String,
        actionQueueList: List<ActionQueueDataModel>,
        failure: () -> Unit,
        onError: (Resource<ActionQueueResultModel>) -> Unit,
    ): List<ActionQueueDataModel> {
        val modelList = actionQueueList

        try {
            // Rows are set to RUNNING before the call. fetchPendingItems also selects RUNNING
            // rows, so a group interrupted here is picked up on the next pass.
            markActionsFailed(modelList, TaskState.RUNNING, 0)

            // The action type comes from the first element only. Types other than READ and TRASH
            // produce Loading, which is not a Failure, so such a group is returned for deletion
            // without any API call. An empty list throws here and takes the generic catch path.
            val apiResult =
                when (val mailAction: MailAction = MailAction.fromPriority(modelList[0].actionType)) {
                    MailAction.READ -> updateFlag(account, mailBoxId, mailAction, modelList)
                    MailAction.TRASH -> moveMessage(account, mailBoxId, mailAction, modelList)
                    else -> ApiResult.Loading()
                }

            if (apiResult is ApiResult.Failure) {
                val errorMessage = apiResult.errorMessage
                // For these four causes the rows go to FAILURE with retry count 0. Other failures
                // leave them RUNNING. In both cases the error is reported and nothing is deleted.
                if (errorMessage == "Server.ServiceTemporarilyUnavailable" ||
                    errorMessage == "expired token" ||
                    errorMessage == "Network status is offline." ||
                    apiResult.throwable is UnknownHostException
                ) {
                    markActionsFailed(modelList, TaskState.FAILURE, 0)
                }
                onError(
                    Resource.error(
                        data = null,
                        errorItem =
                            ErrorItem(
                                errorCode = apiResult.code,
                                errorMessage = apiResult.errorMessage,
                                throwable = apiResult.throwable,
                                type = apiResult.errorType,
                                relatedUrl = apiResult.relatedUrl,
                            ),
                    ),
                )

                return emptyList()
            }
            return modelList
        } catch (e: Exception) {
            // A partial failure returns the whole group, and the caller deletes every row id in
            // it.
            if ("fail_part_message" == e.message) {
                failure()
                return modelList
            }

            // Any other exception splits the group by priority. Each subgroup is set to FAILURE
            // with its first element's retry count plus one, for example 2 becomes 3, and a null
            // retry count leaves that subgroup untouched.
            val (groupQueueGroup, remainList) = ActionQueueProcessor.groupByPriority(modelList)

            groupQueueGroup?.values?.forEach { queues ->
                val retryCount = queues[0].retryCount
                if (retryCount != null) markActionsFailed(queues.toMutableList(), TaskState.FAILURE, retryCount + 1)
            }

            failure()

            // Only the actions that groupByPriority did not put into a subgroup are returned for
            // deletion.
            return if (remainList.isNullOrEmpty()) emptyList() else remainList
        }
    }

    /**
     * Issues the move, move-and-flag or copy call for a group, taking folders and category from
     * the first action so all actions must share them.
     */
    private suspend fun executeMoveApi(
        account: AccountModel,
        mailBoxId: String,
        actionType: MailAction,
        actionList: List<ActionQueueDataModel>,
    ): ApiResult<Any> {
        val mailOperationApi = mailOperationApiServiceProvider(account)
        val firstAction = actionList[0]
        val mids = actionList.map { action -> action.uid }
        // The UNDEFINED tab attribute is sent as a null category.
        val afterCategory =
            if (firstAction.afterCategory == InboxTabType.UNDEFINED.attribute) {
                null
            } else {
                firstAction.afterCategory
            }

        return when (actionType) {
            MailAction.TRASH, MailAction.MOVE -> {
                val apiResult =
                    mailOperationApi
                        .moveMessages(
                            account = account,
                            mailBoxId = mailBoxId,
                            uidList = mids,
                            sourceFolderId = firstAction.folderId,
                            sourceFolderRawName = firstAction.folderRawName,
                            destinationFolderId = firstAction.destinationFolderId,
                            destinationFolderRawName = firstAction.destinationFolderRawName,
                            category = afterCategory,
                        )

                // A successful move is reported as Loading, which getFailedMids maps to null, so
                // the caller returns it as is.
                if (apiResult is ApiResult.Success) {
                    ApiResult.Loading()
                } else {
                    apiResult
                }
            }

            MailAction.SPAM, MailAction.UNSPAM -> {
                val apiResult =
                    mailOperationApi
                        .moveAndFlagMessages(
                            account = account,
                            mailBoxId = mailBoxId,
                            uidList = mids,
                            sourceFolderId = firstAction.folderId,
                            sourceFolderRawName = firstAction.folderRawName,
                            destinationFolderId = firstAction.destinationFolderId,
                            destinationFolderRawName = firstAction.destinationFolderRawName,
                            flagType = actionType.name,
                            category = afterCategory,
                        )

                if (apiResult is ApiResult.Success) {
                    ApiResult.Loading()
                } else {
                    apiResult
                }
            }

            // The copy result is passed through unchanged, so a Success here stays a Success.
            MailAction.PROMOTION, MailAction.UNPROMOTION -> {
                mailOperationApi.copyMessages(
                    account = account,
                    mailBoxId = mailBoxId,
                    uidList = mids,
                    sourceFolderId = firstAction.folderId,
                    destinationFolderId = firstAction.destinationFolderId,
                    category = afterCategory,
                )
            }

            else -> {
                ApiResult.Loading()
            }
        }
    }

    /**
     * Returns null for Loading, for any non-Failure result and for a Failure with an empty code. A
     * Failure with a non-empty code yields an empty list, so the result never carries any mids.
     */
    private fun getFailedMids(response: ApiResult<Any>): List<String>? {
        if (response is ApiResult.Loading) {
            return null
        }
        if (response !is ApiResult.Failure) {
            return null
        }
        return if (response.code.isEmpty()) null else emptyList()
    }

    /**
     * Looks up current message info for the actions and returns those whose uid equals the stored
     * mid. It returns null when the index built from the actions is empty.
     */
    private suspend fun getMidUpdatedAction(
        accountId: Long,
        actionQueueList: List<ActionQueueDataModel>,
    ): List<ActionQueueDataModel>? {
        val actionByUid: Map<String, ActionQueueDataModel> = ActionQueueProcessor.indexByKey(actionQueueList)
        if (actionByUid.isEmpty()) {
            return null
        }
        // first() reads one snapshot of the observed query instead of staying subscribed.
        val infoList: List<MessageInfoDto> = messageInfoDao.observeByUids(accountId, *actionByUid.keys.toTypedArray()).first()
        // Each info is paired with the action indexed under its uid. The actions kept are the same
        // objects as in the input, so setting uid changes them inside the caller's lists as well.
        return infoList
            .map { info -> actionByUid[info.uid] to info.mid }
            .filter { (action, mid) -> action != null && mid != null && action.uid == mid }
            .mapNotNull { (action, mid) ->
                // Store the mid from the message info as the action's uid
                action?.apply {
                    uid = mid ?: throw IllegalStateException()
                }
            }.toMutableList()
    }

    /**
     * Sends a move-type group and, when failed mids come back, retries once with the rematched
     * actions. Any leftover failure ends as "fail_part_message".
     */
    private suspend fun moveMessage(
        account: AccountModel,
        mailBoxId: String,
        actionType: MailAction,
        actionList: List<ActionQueueDataModel>,
    ): ApiResult<Any> {
        val apiResponse = executeMoveApi(account, mailBoxId, actionType, actionList)

        val failedList: List<String>? = getFailedMids(apiResponse)

        // A null or empty list returns the first response unchanged.
        if (failedList.isNullOrEmpty()) {
            return apiResponse
        }

        // find and update mid and remain the failed mid otherwise mark the failed uid as failed task
        val updatedList: List<ActionQueueDataModel> =
            checkFailedMidList(
                accountId = account.accountId.value,
                actionList = actionList,
                failedMidList = failedList,
            ) ?: throw Exception("fail_part_message")

        // An empty rematch leaves nothing to retry, so it counts as a partial failure.
        if (updatedList.isEmpty()) {
            throw Exception("fail_part_message")
        }

        // Executing the modified actionQueue with updated mids
        val actionQueueResponse = executeMoveApi(account, mailBoxId, actionType, updatedList)
        val actionQueueFailedMids: List<String>? = getFailedMids(actionQueueResponse)

        // When the retry reports no failed mids, the first response is returned, not the retry's.
        if (actionQueueFailedMids.isNullOrEmpty()) {
            return apiResponse
        }
        // Mids that failed again are marked FAILURE before the partial failure is raised.
        removeFailedAction(actionList, actionQueueFailedMids)
        throw Exception("fail_part_message")
    }

    /**
     * Marks the actions whose uid is in failedMidList as FAILURE per priority group with a raised
     * retry count, then deletes the rows of the actions that groupByPriority left ungrouped.
     */
    private suspend fun removeFailedAction(
        actionList: List<ActionQueueDataModel>,
        failedMidList: List<String>?,
    ) {
        if (failedMidList.isNullOrEmpty()) {
            return
        }

        // Mark the group of failed actions uid
        val (groupQueueGroup, groupIdList) =
            actionList
                .filter { it.uid in failedMidList }
                .run {
                    ActionQueueProcessor.groupByPriority(this)
                }
        if (!groupQueueGroup.isNullOrEmpty()) {
            groupQueueGroup.values.forEach { splitList ->
                val retryCount = splitList[0].retryCount
                // Each subgroup's new retry count is its first element's count plus one. A null
                // count skips that subgroup.
                if (retryCount != null) markActionsFailed(splitList, TaskState.FAILURE, retryCount + 1)
            }
        }

        // Remove the remaining actionList from queue as they are success
        val remainList = if (groupIdList.isNullOrEmpty()) mutableListOf<ActionQueueDataModel>() else groupIdList
        // Rows are deleted by rowId, and a null second result deletes nothing because the id array
        // is empty.
        actionQueueDao.deleteByIds(remainList.map { item -> item.rowId }.toLongArray())
    }

    /**
     * Writes whatever status is given, RUNNING as well as FAILURE, together with one retry count
     * for every row id in the list.
     */
    private suspend fun markActionsFailed(
        modelList: List<ActionQueueDataModel>,
        status: TaskState,
        retryCount: Int,
    ) {
        val groupIdList =
            modelList
                .map { item -> item.rowId }

        actionQueueDao.updateExecuteStatus(groupIdList, status.id, retryCount)
    }

    /**
     * Sends a flag change for a READ group and retries once with rematched actions when failed
     * mids come back. The folder of the first action is used for all mids.
     */
    private suspend fun updateFlag(
        account: AccountModel,
        mailBoxId: String,
        actionType: MailAction,
        actionList: List<ActionQueueDataModel>,
    ): ApiResult<Any> {
        val mailOperationApi = mailOperationApiServiceProvider(account)
        val (currentFolderId, currentFolderRawName) = actionList[0].let { it.folderId to it.folderRawName }
        val mids = actionList.map { action -> action.uid }

        // The catch swallows every exception from this block, including API errors and its own
        // "fail_part_message". Every path that does not return therefore ends in the throw below,
        // so the caller sees READ errors only as partial failures.
        try {
            var apiResponse =
                mailOperationApi.flagMessages(
                    account = account,
                    mailBoxId = mailBoxId,
                    uidList = mids,
                    folderId = currentFolderId,
                    folderRawName = currentFolderRawName,
                    flagType = actionType.name,
                )

            val checkFailedList: List<String>? = getFailedMids(apiResponse)

            if (checkFailedList.isNullOrEmpty()) {
                return apiResponse
            }

            // find and update mid and remain the failed mid otherwise mark the failed uid as failed task
            val updatedList: List<ActionQueueDataModel> =
                checkFailedMidList(
                    accountId = account.accountId.value,
                    actionList = actionList,
                    failedMidList = checkFailedList,
                ) ?: throw Exception("fail_part_message")

            if (updatedList.isEmpty()) {
                throw Exception("fail_part_message")
            }

            // Executing the modified actionQueue with updated mids
            apiResponse =
                mailOperationApi.flagMessages(
                    account = account,
                    mailBoxId = mailBoxId,
                    uidList = updatedList.map { action -> action.uid },
                    folderId = currentFolderId,
                    folderRawName = currentFolderRawName,
                    flagType = actionType.name,
                )

            val failedMid: List<String>? = getFailedMids(apiResponse)

            if (failedMid.isNullOrEmpty()) {
                return apiResponse
            }
            removeFailedAction(actionList, failedMid)
        } catch (e: Exception) {
            // Any failure here is reported as a partial failure below
        }
        throw Exception("fail_part_message")
    }

    /**
     * Converts the models to DTOs and returns the ids that insertAndGetIds reports.
     */
    override suspend fun insertQueue(queueList: List<ActionQueueDataModel>): List<Long> {
        val actionList = queueList.map { queue -> queue.toActionQueueDto() }
        return actionQueueDao.insertAndGetIds(actionList.toTypedArray())
    }

    override suspend fun deleteQueue(rowIdList: List<Long>) {
        actionQueueDao.deleteByIds(rowIdList.toLongArray())
    }

    override suspend fun fetchPendingItems(
        account: AccountModel,
        mailBoxId: String,
    ): Flow<Resource<ActionQueueResultModel>> {
        // Takes one snapshot of the account's UNDEFINED and RUNNING rows, converted with the
        // account's authentication id.
        val response =
            actionQueueDao.observeActionsByAccountAndStatus(
                accountId = account.accountId.value,
                executeStatusList = listOf(TaskState.UNDEFINED.id, TaskState.RUNNING.id),
            ).first()
                .map { queue ->
                    queue.toActionQueueDataModel(account.authenticationId.value)
                }

        // An empty queue counts as full success.
        if (response.isEmpty()) {
            return flowOf(Resource.success(ActionQueueResultModel(result = true)))
        }

        // When collapseActionQueue returns null, the pass ends as a success without deleting
        // anything.
        val (collapsedActionMap, collapseActionGroupIdList) =
            ActionQueueProcessor.collapseActionQueue(
                actionQueueDataMap = ActionQueueProcessor.groupByKey(response),
            ) ?: return flowOf(Resource.success(ActionQueueResultModel(result = true)))

        // Row ids removed by collapsing are deleted before any API call, whether or not any groups
        // remain.
        actionQueueDao.deleteByIds(collapseActionGroupIdList.toLongArray())

        if (collapsedActionMap.isNullOrEmpty()) {
            return flowOf(Resource.success(ActionQueueResultModel(result = true)))
        }
        // Collapsed the queue list

        val (groupActionList, collapseActionIdList) =
            ActionQueueProcessor.groupByActionType(
                actionQueueMap = collapsedActionMap,
            )
        // Rows that grouping by action type drops are deleted as well, before execution.
        actionQueueDao.deleteByIds(collapseActionIdList.toLongArray())

        var isAllSuccess = true
        var errorResource: Resource<ActionQueueResultModel>? = null

        // Groups run one after another, and each adds the list of actions to delete. The callbacks
        // record a partial failure and keep only the last error reported.
        val successList =
            groupActionList
                .map { groupAction ->
                    executeApiAndGetDeleteActionQueueList(
                        account = account,
                        mailBoxId = mailBoxId,
                        actionQueueList = groupAction,
                        failure = {
                            isAllSuccess = false
                        },
                        onError = {
                            errorResource = it
                        },
                    )
                }

        // Any reported error is returned at once, so rows that other groups had returned for
        // deletion stay in the table.
        if (errorResource != null) {
            return flowOf(errorResource!!)
        }

        // Rows from every group's returned list are deleted, and the result is false if any group
        // called failure.
        actionQueueDao.deleteByIds(successList.flatten().map { item -> item.rowId }.toLongArray())
        return flowOf(
            Resource.success(
                data = ActionQueueResultModel(result = isAllSuccess),
            ),
        )
    }
}
