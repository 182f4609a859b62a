/*
 * Deletes a folder's messages or marks its unread ones as read in bulk, and replays the mail
 * actions queued in the local store. syncFolder and resyncFolder return cold flows that page
 * through the folder's message ids with GetMessageService and then send them in chunks to
 * MailOperationApi, emitting loading progress and ending with a success or an error Resource.
 * hasPendingSync reads the queued actions from ActionQueueDao and collapses and groups them with
 * ActionQueueProcessor. It sends each group to the matching flag, delete or move call, then
 * deletes the handled queue rows or marks them FAILURE with a retry count. The shared syncJob flag
 * lets cancel() stop a running bulk flow between requests.
 */
package app.mail.repository

import android.text.TextUtils
import account.AccountModel
import app.api.ApiResult
import app.appeal.InboxTabType
import app.folder.ErrorItem
import app.folder.MailAction
import app.folder.MailFilter
import app.folder.Resource
import app.folder.TaskState
import app.mail.operation2.MailOperationApi
import app.mail.store.ActionQueueDao
import app.mail.store.MessageInfoDao
import app.mail3.ActionQueueProcessor
import app.message.GetMessageService
import app.queue.ActionQueueDataModel
import app.queue.LargeMessageOperationResultModel
import app.repository.MailSyncService
import app.util.CollectionUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import java.net.UnknownHostException

/**
 * No API service is held in a field; each request calls the matching resolver with the account and
 * uses the service it returns.
 */
internal class MailOperationRepositoryImpl(
    private val actionQueueDao: ActionQueueDao,
    private val messageInfoDao: MessageInfoDao,
    private val mailOperationApiServiceResolver: (AccountModel) -> MailOperationApi,
    private val getMessageApiServiceResolver: (AccountModel) -> GetMessageService
) : MailSyncService {
    /**
     * Shared by syncFolder and resyncFolder: each collection sets it to true when it starts, and
     * cancel() clears it. It is read only before each page and each chunk, so a request already in
     * flight finishes first, and a cancel() made before a flow is collected is overwritten when
     * collection begins.
     */
    private var syncJob = true

    override fun cancel() {
        syncJob = false
    }

    /**
     * total bounds the paging loop, and messageNumberToRun is only passed through as
     * progressLimit. Example with total 1200 and pages of 500, 500 and 200: offset goes 0, 500,
     * 1000, 1200 and the loop ends with processCount at 6; each chunk then adds one, and the final
     * success adds one more.
     */
    override suspend fun syncFolder(
        account: AccountModel,
        folderId: String,
        folderRawName: String?,
        mailBoxId: String?,
        total: Int,
        messageNumberToRun: Int
    ): Flow<Resource<LargeMessageOperationResultModel>> {
        return flow {
            // Set inside the flow body and not in the function, because the flow is cold and this
            // line runs only when the flow is collected.
            syncJob = true
            emit(Resource.loading(null))
            var uidList = mutableListOf<String>()
            var offset = 0
            // Counts every progress step: two per page, one per sent chunk and one for the final
            // success.
            var runNumber = 0
            // Collect the ids of all messages in the folder page by page.
            while (offset < total) {
                // A cancel ends as success with null data, unlike a normal end, which carries a
                // progress model.
                if (!syncJob) {
                    emit(Resource.success(null))
                    return@flow
                }

                emit(
                    Resource.loading(
                        LargeMessageOperationResultModel(
                            progressLimit = messageNumberToRun,
                            processCount = ++runNumber
                        )
                    )
                )
                // Asks for up to 500 messages with filter ALL, starting at offset; the two nulls
                // are passed as given.
                when (val getMessageResult = getMessageApiServiceResolver(account).get(
                    account,
                    mailBoxId,
                    folderId,
                    500,
                    MailFilter.ALL,
                    null,
                    null,
                    offset
                )) {
                    is ApiResult.Success -> {
                        val messageList = getMessageResult.body.getMessageApiCommonResponse
                        if (messageList == null) {
                            emit(Resource.error(null, null))
                            return@flow
                        }
                        // map is inline, so the return inside it leaves the whole flow: one
                        // message without an id ends the run with an error before any delete is
                        // sent. Accounts with isMailAddressBased use uid, others use id.
                        val idList = messageList.map {
                            (if (account.isMailAddressBased) it.uid else it.id)
                                ?: run {
                                    emit(Resource.error(null, null))
                                    return@flow
                                }
                        }
                        uidList.addAll(idList)
                        // An empty page sets offset to total, which ends the loop even when the
                        // server holds fewer messages than total; otherwise offset moves on by the
                        // page size.
                        offset = if (messageList.isEmpty()) total else offset + messageList.size
                    }

                    is ApiResult.Failure -> {
                        emit(
                            Resource.error(
                                null,
                                ErrorItem(
                                    getMessageResult.code,
                                    getMessageResult.errorMessage,
                                    getMessageResult.throwable,
                                    getMessageResult.errorType,
                                    getMessageResult.relatedUrl
                                )
                            )
                        )
                        return@flow
                    }

                    is ApiResult.Loading, is ApiResult.Empty -> {
                        // Loading and Empty are reported as an error with no ErrorItem.
                        emit(Resource.error(null, null))
                        return@flow
                    }
                }
                emit(
                    Resource.loading(
                        LargeMessageOperationResultModel(
                            progressLimit = messageNumberToRun,
                            processCount = ++runNumber
                        )
                    )
                )
            }

            // Delete the collected messages in request-sized chunks.
            CollectionUtils.partition(uidList, 200)
                .forEach { chunk ->
                    if (!syncJob) {
                        emit(Resource.success(null))
                        return@flow
                    }
                    // Every chunk goes to the same folder id and raw name. Loading and Empty count
                    // as done, like Success.
                    when (val apiResult = mailOperationApiServiceResolver(account).deleteMessages(
                        account,
                        mailBoxId,
                        chunk,
                        folderId,
                        folderRawName
                    )) {
                        is ApiResult.Success, is ApiResult.Loading, is ApiResult.Empty -> {
                            emit(
                                Resource.loading(
                                    LargeMessageOperationResultModel(
                                        progressLimit = messageNumberToRun,
                                        processCount = ++runNumber
                                    )
                                )
                            )
                        }

                        is ApiResult.Failure -> {
                            // Chunks that were already sent stay deleted; the flow emits this
                            // error and stops without undoing them.
                            emit(
                                Resource.error(
                                    null,
                                    ErrorItem(
                                        apiResult.code,
                                        apiResult.errorMessage,
                                        apiResult.throwable,
                                        apiResult.errorType,
                                        apiResult.relatedUrl
                                    )
                                )
                            )
                            return@flow
                        }
                    }
                }
            // This pause is reached only when every chunk went through and no cancel was seen.
            delay(200)
            emit(
                Resource.success(
                    LargeMessageOperationResultModel(
                        progressLimit = messageNumberToRun,
                        processCount = ++runNumber
                    )
                )
            )
        }
    }

    /**
     * Marks every unread message in the folder as read. It pages, counts progress and checks for a
     * cancel the same way syncFolder does, but it asks with filter UNREAD and sends flagMessages
     * instead of deleteMessages.
     */
    override suspend fun resyncFolder(
        account: AccountModel,
        folderId: String,
        folderRawName: String?,
        mailBoxId: String?,
        total: Int,
        messageNumberToRun: Int
    ): Flow<Resource<LargeMessageOperationResultModel>> {
        return flow {
            syncJob = true
            emit(Resource.loading(null))
            var uidList = mutableListOf<String>()
            var offset = 0
            var runNumber = 0
            // Collect the ids of all unread messages in the folder page by page.
            while (offset < total) {
                if (!syncJob) {
                    emit(Resource.success(null))
                    return@flow
                }
                emit(
                    Resource.loading(
                        LargeMessageOperationResultModel(
                            progressLimit = messageNumberToRun,
                            processCount = ++runNumber
                        )
                    )
                )
                // Same request as in syncFolder except for the UNREAD filter.
                when (val getMessageResult = getMessageApiServiceResolver(account).get(
                    account,
                    mailBoxId,
                    folderId,
                    500,
                    MailFilter.UNREAD,
                    null,
                    null,
                    offset
                )) {
                    is ApiResult.Success -> {
                        val messageList = getMessageResult.body.getMessageApiCommonResponse
                        if (messageList == null) {
                            emit(Resource.error(null, null))
                            return@flow
                        }
                        // Unlike syncFolder, a missing id throws IllegalStateException out of the
                        // flow, so the collector gets an exception instead of an error Resource.
                        val idList = messageList.map {
                            (if (account.isMailAddressBased) it.uid else it.id)
                                ?: throw IllegalStateException()
                        }
                        uidList.addAll(idList)
                        offset = if (messageList.isEmpty()) total else offset + messageList.size
                    }

                    is ApiResult.Failure -> {
                        emit(
                            Resource.error(
                                null,
                                ErrorItem(
                                    getMessageResult.code,
                                    getMessageResult.errorMessage,
                                    getMessageResult.throwable,
                                    getMessageResult.errorType,
                                    getMessageResult.relatedUrl
                                )
                            )
                        )
                        return@flow
                    }

                    is ApiResult.Loading, is ApiResult.Empty -> {
                        emit(Resource.error(null, null))
                        return@flow
                    }
                }
                emit(
                    Resource.loading(
                        LargeMessageOperationResultModel(
                            progressLimit = messageNumberToRun,
                            processCount = ++runNumber
                        )
                    )
                )
            }
            // The name of READ is sent as the flag operation for every chunk.
            val unreadFlagOperation = MailAction.READ
            // Mark the collected messages as read in request-sized chunks.
            CollectionUtils.partition(uidList, 200)
                .forEach { chunk ->
                    if (!syncJob) {
                        emit(Resource.success(null))
                        return@flow
                    }
                    when (val apiResult = mailOperationApiServiceResolver(account).flagMessages(
                        account,
                        mailBoxId,
                        chunk,
                        folderId,
                        folderRawName,
                        unreadFlagOperation.name
                    )) {
                        is ApiResult.Success, is ApiResult.Loading, is ApiResult.Empty -> {
                            emit(
                                Resource.loading(
                                    LargeMessageOperationResultModel(
                                        progressLimit = messageNumberToRun,
                                        processCount = ++runNumber
                                    )
                                )
                            )
                        }

                        is ApiResult.Failure -> {
                            // Chunks sent before this failure stay marked as read.
                            emit(
                                Resource.error(
                                    null,
                                    ErrorItem(
                                        apiResult.code,
                                        apiResult.errorMessage,
                                        apiResult.throwable,
                                        apiResult.errorType,
                                        apiResult.relatedUrl
                                    )
                                )
                            )
                            return@flow
                        }
                    }
                }
            delay(200)
            emit(
                Resource.success(
                    LargeMessageOperationResultModel(
                        progressLimit = messageNumberToRun,
                        processCount = ++runNumber
                    )
                )
            )
        }
    }

    override suspend fun syncFolderWithTotal(
        account: AccountModel,
        folderId: String,
        folderRawName: String?,
        mailBoxId: String?,
        total: Int
    ): Flow<Resource<Boolean>> = flow {
    }

    /**
     * Converts each model to its DTO and inserts them all in one DAO call, returning the ids the
     * DAO gives back.
     */
    override suspend fun saveQueue(queueList: List<ActionQueueDataModel>): List<Long> {
        return actionQueueDao.insertAndGetIds(queueList.map { it.toActionQueueDto() }
            .toTypedArray())
    }

    /**
     * Runs the queued actions of the account and returns false once any group meets a plain
     * failure. It returns true early when nothing is left to run: an empty queue, a null collapse
     * result or an empty merged map.
     */
    override suspend fun hasPendingSync(account: AccountModel, mailBoxId: String?): Boolean {
        // first() takes one snapshot of the rows in UNDEFINED or FAILURE state, so rows queued
        // later are not part of this run.
        val queueList = actionQueueDao.observeActionsByAccountAndStatus(
            account.accountId.value,
            listOf(TaskState.UNDEFINED.id, TaskState.FAILURE.id)
        ).first().map { it.toActionQueueDataModel(account.authenticationId.value) }

        // An empty queue counts as success.
        if (queueList.isEmpty()) return true
        val mergedResult =
            ActionQueueProcessor.collapseActionQueue(ActionQueueProcessor.groupByKey(queueList))
        if (mergedResult == null) return true

        // The second part of the collapse result holds row ids that are deleted at once, before
        // any request is sent.
        actionQueueDao.deleteByIds(mergedResult.second.toLongArray())
        val mergedActionMap = mergedResult.first
        if (mergedActionMap.isNullOrEmpty()) return true
        // Each element of listToRun is one group sent in a single request. Its first action
        // decides the request type and the folder used for the whole group.
        val groupedResult = ActionQueueProcessor.groupByActionType(mergedActionMap)
        actionQueueDao.deleteByIds(groupedResult.second.toLongArray())
        val listToRun = groupedResult.first

        val successActionQueue = mutableListOf<ActionQueueDataModel>()
        var isSuccess = true
        try {
            listToRun.forEach {
                // The inner catch makes an exception skip only its own group; that group's rows
                // are not added to successActionQueue, and the loop goes on.
                try {
                    // Rows are marked RUNNING with retry count 0 before the request.
                    markActionsStatus(
                        it,
                        TaskState.RUNNING,
                        0
                    )
                    val actionQueue = it[0]
                    val folderActionType = MailAction.fromPriority(actionQueue.actionType)
                    // Types outside the three branches give Loading, which counts as done, so
                    // their rows are deleted without a request.
                    val result: ApiResult<Any> = when (folderActionType) {
                        MailAction.READ,
                        MailAction.UNREAD,
                        MailAction.STAR,
                        MailAction.UNSTAR,
                        MailAction.REPLIED,
                        MailAction.FORWARDED -> {
                            // The cast lets updateFlag and removeFailedAction drop rows from this
                            // group in place.
                            updateFlag(
                                account,
                                mailBoxId,
                                folderActionType,
                                it as MutableList<ActionQueueDataModel>
                            )
                        }

                        MailAction.TRUNCATE -> {
                            deleteMessagesFromApi(account, mailBoxId, it)
                        }

                        MailAction.MOVE,
                        MailAction.TRASH,
                        MailAction.SPAM,
                        MailAction.UNSPAM,
                        MailAction.PROMOTION,
                        MailAction.UNPROMOTION -> {
                            moveMessage(account, mailBoxId, folderActionType, it as MutableList<ActionQueueDataModel>)
                        }

                        else -> ApiResult.Loading()
                    }
                    when (result) {
                        is ApiResult.Success, is ApiResult.Loading, is ApiResult.Empty -> {
                            successActionQueue.addAll(it)
                        }

                        is ApiResult.Failure -> {
                            val errorMessage = result.errorMessage
                            // These errors mark the whole group FAILURE with retry count 0 and
                            // then throw, so its rows stay queued for a later run; the inner catch
                            // takes the throw and the loop moves to the next group.
                            if (errorMessage == "Server.ServiceTemporarilyUnavailable" ||
                                errorMessage == "expired token" ||
                                errorMessage == "Network status is offline." ||
                                result.throwable is UnknownHostException
                            ) {
                                markActionsStatus(
                                    it,
                                    TaskState.FAILURE,
                                    0
                                )
                                throw Exception(result.errorMessage)
                            }
                            // With this error message the whole group counts as done and its rows
                            // are deleted.
                            if ("fail_part_message" == result.errorMessage) {
                                successActionQueue.addAll(it)
                            } else {
                                // Any other failure splits the group with groupByPriority. Rows in
                                // the map are marked FAILURE with retry count priority + 1, so
                                // priority 2 gives 3, and rows in the list are deleted as done.
                                val (priorityActionMap, priorityActionList) =
                                    ActionQueueProcessor.groupByPriority(it)
                                if (!priorityActionMap.isNullOrEmpty()) {
                                    priorityActionMap.entries.forEach { (priority, actions) ->
                                        if (actions != null) {
                                            markActionsStatus(
                                                actions,
                                                TaskState.FAILURE,
                                                priority + 1
                                            )
                                        }
                                    }
                                }
                                if (!priorityActionList.isNullOrEmpty()) {
                                    successActionQueue.addAll(priorityActionList)
                                }
                            }
                            isSuccess = false
                        }
                    }
                } catch (e: Exception) {
                    // Continue with the remaining action groups.
                }
            }
        } finally {
            // The finally block deletes the collected rows even when an exception leaves the loop,
            // so groups that already finished are not sent again.
            val rowIdList = mutableListOf<Long>()
            successActionQueue.forEach {
                rowIdList.add(it.rowId)
            }
            actionQueueDao.deleteByIds(rowIdList.toLongArray())
        }
        return isSuccess
    }

    /**
     * Looks up the stored messages for the given actions. Where a message's stored mid differs
     * from the action's uid, it rewrites that action's uid to the mid in place. Returns null when
     * the index is empty, an empty list when nothing changed and the changed actions otherwise.
     * Example: an action with uid A whose message row has mid B comes back with uid B.
     */
    private suspend fun getMidUpdatedAction(
        accountId: Long,
        actionQueueList: List<ActionQueueDataModel>
    ): List<ActionQueueDataModel>? {
        val actionMap = ActionQueueProcessor.indexByKey(actionQueueList)
        if (actionMap.isEmpty()) {
            return null
        }
        // first() reads one snapshot of the message rows for the index keys of this account.
        val messageInfoList = messageInfoDao.observeByUids(accountId, *actionMap.keys.toTypedArray()).first()
        val updatedActions = mutableListOf<ActionQueueDataModel>()
        messageInfoList.forEach { messageInfo ->
            val action = actionMap[messageInfo.uid]
            val newMid = messageInfo.mid
            if (action != null &&
                newMid != null &&
                !TextUtils.equals(action.uid, newMid)
            ) {
                action.uid = newMid
                updatedActions.add(action)
            }
        }
        return updatedActions
    }

    /**
     * Loading, Success, and a Failure with an empty code, give null. Any other Failure gives an
     * empty list.
     */
    private fun extractFailedMids(apiResult: ApiResult<Any>): List<String>? {
        if (apiResult is ApiResult.Loading || apiResult is ApiResult.Success) {
            return null
        }
        if ((apiResult as ApiResult.Failure<Any?>).code.length == 0) {
            return null
        }
        return emptyList()
    }

    /**
     * Takes the actions whose uid is in failedMidList, refreshes their uid through
     * getMidUpdatedAction and returns those that got a new id, to be sent again. Failed actions
     * with no new id are taken out of actionList by removeFailedAction. Returns null for a null or
     * empty failedMidList, or when the index is empty.
     */
    private suspend fun checkFailedMidList(
        accountId: Long,
        actionList: MutableList<ActionQueueDataModel>,
        failedMidList: List<String>?
    ): List<ActionQueueDataModel>? {
        if (failedMidList.isNullOrEmpty()) {
            return null
        }
        val filterActionList = mutableListOf<ActionQueueDataModel>()
        actionList.forEach {
            if (failedMidList.contains(it.uid)) {
                filterActionList.add(it)
            }
        }
        val updatedActions = getMidUpdatedAction(accountId, filterActionList)
        if (updatedActions == null) {
            return null
        }
        // The changed actions are the same objects held in filterActionList, so removeAll leaves
        // only the failures that got no new id.
        filterActionList.removeAll(updatedActions)
        removeFailedAction(actionList, filterActionList.map { it.uid })
        return updatedActions
    }

    /**
     * Removes each listed action from actionList in place, then treats those rows like a plain
     * failure in hasPendingSync. Rows in the priority map are marked FAILURE with retry count
     * priority + 1, and rows in the list are deleted. Does nothing for a null or empty list.
     */
    private suspend fun removeFailedAction(
        actionList: MutableList<ActionQueueDataModel>,
        failedMidList: List<String>?
    ) {
        if (failedMidList.isNullOrEmpty()) return
        val noMessageActionList = mutableListOf<ActionQueueDataModel>()
        // An explicit iterator allows removal while walking the list.
        val iterator = actionList.iterator()
        while (iterator.hasNext()) {
            val actionQueue = iterator.next()
            if (failedMidList.contains(actionQueue.uid)) {
                iterator.remove()
                noMessageActionList.add(actionQueue)
            }
        }

        val groupedByPriority = ActionQueueProcessor.groupByPriority(noMessageActionList)
        val priorityActionMap = groupedByPriority.first
        val priorityActionList = groupedByPriority.second
        if (!priorityActionMap.isNullOrEmpty()) {
            priorityActionMap.entries.forEach { (priority, actions) ->
                if (actions != null) {
                    markActionsStatus(
                        actions,
                        TaskState.FAILURE,
                        priority + 1
                    )
                }
            }
        }
        if (priorityActionList.isNullOrEmpty()) return
        val priorityIdList = mutableListOf<Long>()
        priorityActionList.forEach {
            priorityIdList.add(it.rowId)
        }
        actionQueueDao.deleteByIds(priorityIdList.toLongArray())
    }

    /**
     * The list must not be empty; every uid is deleted from the first action's folder.
     */
    private suspend fun deleteMessagesFromApi(
        account: AccountModel,
        mailBoxId: String?,
        actionList: List<ActionQueueDataModel>
    ): ApiResult<Any> {
        val firstAction = actionList[0]
        val uidList = actionList.map { it.uid }
        return mailOperationApiServiceResolver(account).deleteMessages(
            account,
            mailBoxId,
            uidList,
            firstAction.folderId,
            firstAction.folderRawName
        )
    }

    /**
     * Sends the move request and returns its result as it is when extractFailedMids gives a null
     * or empty list. Otherwise the failed actions get their uid refreshed, and those with a new id
     * are sent again. If that retry leaves no failed ids, the first result is returned; if not,
     * the ids still failing are removed from actionList. Every path that reaches the end throws
     * fail_part_message, which the inner catch of hasPendingSync takes.
     */
    private suspend fun moveMessage(
        account: AccountModel,
        mailBoxId: String?,
        actionType: MailAction,
        actionList: MutableList<ActionQueueDataModel>
    ): ApiResult<Any> {
        val result = executeMoveApi(
            account,
            mailBoxId,
            actionType,
            actionList
        )
        var failedMidList = extractFailedMids(result)
        if (failedMidList.isNullOrEmpty()) {
            return result
        }
        val updatedActions = checkFailedMidList(
            account.accountId.value,
            actionList,
            failedMidList
        )
        // Retry the actions whose message id has changed since they were queued.
        if (!updatedActions.isNullOrEmpty()) {
            failedMidList = extractFailedMids(
                executeMoveApi(
                    account,
                    mailBoxId,
                    actionType,
                    updatedActions
                )
            )
            if (failedMidList.isNullOrEmpty()) {
                return result
            }
            removeFailedAction(actionList, failedMidList)
        }
        throw Exception("fail_part_message")
    }

    /**
     * Flags every uid of the group with the name of actionType, in the first action's folder. A
     * null or empty failed list returns the result. Otherwise, or when the first call or the check
     * throws, only the actions in retryActionList are flagged again. With no actions to retry, or
     * with a retry that still fails, removeFailedAction gets the retry's failed ids and the method
     * throws fail_part_message.
     */
    private suspend fun updateFlag(
        account: AccountModel,
        mailBoxId: String?,
        actionType: MailAction,
        actionList: MutableList<ActionQueueDataModel>
    ): ApiResult<Any> {
        val firstAction = actionList[0]
        val (folderId, folderRawName) = firstAction.folderId to firstAction.folderRawName
        val uidList = actionList.map { it.uid }
        // Starts as an empty list, so an exception before checkFailedMidList leaves nothing to
        // retry.
        var retryActionList: List<ActionQueueDataModel>? = mutableListOf()
        try {
            val result = mailOperationApiServiceResolver(account).flagMessages(
                account,
                mailBoxId,
                uidList,
                folderId,
                folderRawName,
                actionType.name
            )
            val failedMidList = extractFailedMids(result)
            if (failedMidList.isNullOrEmpty()) {
                return result
            }
            retryActionList = checkFailedMidList(
                account.accountId.value,
                actionList,
                failedMidList
            )
        } catch (e: Exception) {
            // Fall through to the retry with the actions collected so far.
        }
        val retryUidList = retryActionList?.map { it.uid } ?: emptyList()
        var retryFailedMidList: List<String>? = null
        if (retryUidList.isNotEmpty()) {
            val retryResult = mailOperationApiServiceResolver(account).flagMessages(
                account,
                mailBoxId,
                retryUidList,
                folderId,
                folderRawName,
                actionType.name
            )
            retryFailedMidList = extractFailedMids(retryResult)
            if (retryFailedMidList.isNullOrEmpty()) {
                return retryResult
            }
        }
        // When no retry was sent, retryFailedMidList is still null, so removeFailedAction returns
        // at once and actionList keeps all its rows.
        removeFailedAction(actionList, retryFailedMidList)
        throw Exception("fail_part_message")
    }

    /**
     * Sends one move, move-and-flag or copy request for the group, using the first action's source
     * and destination folders and its after-category for every uid. The list must not be empty.
     */
    private suspend fun executeMoveApi(
        account: AccountModel,
        mailBoxId: String?,
        actionType: MailAction,
        actionList: List<ActionQueueDataModel>
    ): ApiResult<Any> {
        val firstAction = actionList[0]
        val uidList = actionList.map { it.uid }
        // The UNDEFINED tab attribute is sent as null.
        val currentAfterCategory =
            if (firstAction.afterCategory == InboxTabType.UNDEFINED.attribute) {
                null
            } else {
                firstAction.afterCategory
            }

        val apiService = mailOperationApiServiceResolver(account)
        return when (actionType) {
            MailAction.MOVE,
            MailAction.TRASH -> {
                val result = apiService.moveMessages(
                    account,
                    mailBoxId,
                    uidList,
                    firstAction.folderId,
                    firstAction.folderRawName,
                    firstAction.destinationFolderId,
                    firstAction.destinationFolderRawName,
                    currentAfterCategory
                )
                // A Success is turned into Loading here. execute treats Loading as done, and the
                // retry path gets null from it.
                if (result is ApiResult.Success) {
                    ApiResult.Loading()
                } else {
                    result
                }
            }

            MailAction.SPAM,
            MailAction.UNSPAM -> {
                // SPAM and UNSPAM also pass the action name; a Success becomes Loading, as in the
                // MOVE branch.
                val result = apiService.moveAndFlagMessages(
                    account,
                    mailBoxId,
                    uidList,
                    firstAction.folderId,
                    firstAction.folderRawName,
                    firstAction.destinationFolderId,
                    firstAction.destinationFolderRawName,
                    actionType.name,
                    currentAfterCategory
                )
                if (result is ApiResult.Success) {
                    ApiResult.Loading()
                } else {
                    result
                }
            }

            MailAction.PROMOTION,
            MailAction.UNPROMOTION -> {
                // Copy results are returned unchanged, so a Success stays a Success here.
                apiService.copyMessages(
                    account,
                    mailBoxId,
                    uidList,
                    firstAction.folderId,
                    firstAction.destinationFolderId,
                    currentAfterCategory
                )
            }

            else -> ApiResult.Loading()
        }
    }

    /**
     * Updates all the given rows in one DAO call by rowId, setting the state id and the retry
     * count.
     */
    private suspend fun markActionsStatus(
        modelList: List<ActionQueueDataModel>,
        state: TaskState,
        retryCount: Int
    ) {
        val actionIdList = mutableListOf<Long>()
        modelList.forEach {
            actionIdList.add(it.rowId)
        }
        actionQueueDao.updateExecuteStatus(actionIdList, state.id, retryCount)
    }
}
