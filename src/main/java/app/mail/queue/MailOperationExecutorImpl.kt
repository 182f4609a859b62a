/*
 * Sends queued mail operations to the server group by group and keeps the local action queue in
 * step with the results. sendQueuedOperations marks each group RUNNING, reads the action from the
 * group's first entry, and routes it to the flag, delete or move helpers, each of which calls the
 * MailOperationApi resolved for the account. Rows counted as done are gathered and deleted from
 * ActionQueueDao in one call at the end, while failed rows stay queued with a FAILURE status and a
 * retry count. The flag and move helpers have a retry path that uses uids replaced by the mid
 * stored in MessageInfoDao, and they signal partial failure by throwing an exception carrying
 * "fail_part_message".
 */
package app.mail.queue

import android.text.TextUtils
import account.AccountModel
import app.api.ApiResult
import app.appeal.InboxTabType
import app.folder.MailAction
import app.folder.TaskState
import app.mail.operation.MailOperationApi
import app.mail.store.ActionQueueDao
import app.mail.store.MessageInfoDao
import app.mailqueue.MailOperationSender
import app.queue.QueuingMailOperation
import kotlinx.coroutines.flow.first
import queuing.MailActionSplitter
import java.net.UnknownHostException

/**
 * The resolver is invoked again for every request, so each API call goes to the service chosen for
 * the given account.
 */
class MailOperationExecutorImpl(
    private val actionQueueDao: ActionQueueDao,
    private val messageInfoDao: MessageInfoDao,
    private val mailOperationApiServiceResolver: (AccountModel) -> MailOperationApi,
) : MailOperationSender {

    /**
     * The action type and folder are read from each inner list's first element only. Returns false
     * when any group got a Failure result that reached the end of its branch, and rethrows only a
     * throwable that escaped the inner catch, after the gathered rows are deleted.
     */
    override suspend fun sendQueuedOperations(
        account: AccountModel,
        mailBoxId: String,
        queuingMailOperations: List<List<QueuingMailOperation>>
    ): Boolean {
        // Rows collected here are deleted from the queue once the loop ends, even if a throwable
        // is about to be rethrown.
        val successStateList: MutableList<QueuingMailOperation> = mutableListOf()
        var throwable: Throwable? = null
        var result = true
        try {
            queuingMailOperations.forEach { actionList ->
                try {
                    // The retry count is written as 0 here; the splitter branch below can raise it
                    // per split group.
                    updateActionStatus(actionList, TaskState.RUNNING, 0)
                    val mailAction = MailAction.fromPriority(actionList[0].actionType)
                    val response: ApiResult<Any?> = when (mailAction) {
                        MailAction.READ,
                        MailAction.UNREAD,
                        MailAction.STAR,
                        MailAction.UNSTAR,
                        MailAction.REPLIED,
                        MailAction.FORWARDED,
                        -> {
                            updateFlag(account, mailBoxId, mailAction, actionList)
                        }

                        MailAction.TRUNCATE -> {
                            executeMailApi(account, mailBoxId, actionList)
                        }

                        MailAction.MOVE,
                        MailAction.TRASH,
                        MailAction.SPAM,
                        MailAction.UNSPAM,
                        MailAction.PROMOTION,
                        MailAction.UNPROMOTION,
                        -> {
                            moveMessage(account, mailBoxId, mailAction, actionList)
                        }

                        else -> {
                            // Actions without a handler get Loading, which the branch below counts
                            // as success, so their rows are deleted without any request being
                            // sent.
                            ApiResult.Loading()
                        }
                    }

                    when (response) {
                        is ApiResult.Failure -> {
                            val errorMessage = response.errorMessage
                            // These messages and an unknown host mark the whole group FAILURE with
                            // count 0. The thrown exception is caught by the inner catch, so the
                            // loop moves to the next group and the rest of this branch, including
                            // result = false, is skipped.
                            if (errorMessage == "Server.ServiceTemporarilyUnavailable" ||
                                errorMessage == "expired token" ||
                                errorMessage == "Network status is offline." ||
                                response.throwable is UnknownHostException
                            ) {
                                updateActionStatus(actionList, TaskState.FAILURE, 0)
                                throw Exception(errorMessage)
                            } else if (errorMessage == "fail_part_message") {
                                successStateList.addAll(actionList)
                            } else {
                                // Other failures split the group: actions the splitter files under
                                // a retry count key are marked FAILURE with that count plus one,
                                // so key 2 is stored as 3, and actions it reports as not started
                                // are deleted together with the successes.
                                val (actionFailedListMap, actionNotStartedList) =
                                    MailActionSplitter.splitActions(actionList)

                                actionFailedListMap?.forEach {
                                    val reExecuteCount = it.key
                                    it.value?.let { actionFailedList ->
                                        updateActionStatus(
                                            actionFailedList,
                                            TaskState.FAILURE,
                                            reExecuteCount + 1 // add 1 because the API called failed
                                        )
                                    }
                                }

                                if (!actionNotStartedList.isNullOrEmpty()) {
                                    successStateList.addAll(actionNotStartedList)
                                }
                            }
                            result = false
                        }

                        is ApiResult.Loading,
                        is ApiResult.Success,
                        is ApiResult.Empty,
                        -> {
                            // Loading, Success and Empty are all treated as success.
                            successStateList.addAll(actionList)
                        }
                    }
                } catch (e: Exception) {
                    // a failed action list does not stop the remaining ones
                }
            }
        } catch (e: Throwable) {
            // Only throwables that are not an Exception reach here, since the inner catch takes
            // every Exception; the loop stops at that group.
            throwable = e
        }

        // Deletion runs before any rethrow, so groups already handled are not sent again even when
        // the loop was cut short.
        actionQueueDao.deleteByIds(successStateList.map { it.rowId }.toLongArray())
        throwable?.let {
            throw it
        }
        return result
    }

    /**
     * Picks the actions whose uid is in failedMidList, lets getMidUpdatedAction swap their uid for
     * the stored mid, and passes the ones with no new mid to removeFailedAction. Returns the
     * rewritten actions for a retry, or null when the list is null or empty or no action matched.
     */
    private suspend fun checkFailedMidList(
        accountId: Long,
        actionList: List<QueuingMailOperation>,
        failedMidList: List<String>?
    ): List<QueuingMailOperation>? {
        if (failedMidList.isNullOrEmpty()) {
            return null
        }
        val failedActionList = mutableListOf<QueuingMailOperation>()
        actionList.forEach { action ->
            if (failedMidList.contains(action.uid)) {
                failedActionList.add(action)
            }
        }

        // The uid rewrite happens on the same objects held in actionList, so removeAll below finds
        // them among failedActionList.
        val midUpdateActionList = getMidUpdatedAction(accountId, failedActionList)
            ?: return null
        failedActionList.removeAll(midUpdateActionList)
        removeFailedAction(
            actionList,
            failedActionList.map { it.uid }
        )
        return midUpdateActionList
    }

    /**
     * TRUNCATE sends one delete for all uids of the group, using the folder of the first action
     * for the whole request.
     */
    private suspend fun executeMailApi(
        account: AccountModel,
        mailBoxId: String,
        actionList: List<QueuingMailOperation>
    ): ApiResult<Any?> {
        val action = actionList[0]
        val uidList = actionList.map { it.uid }
        return mailOperationApiServiceResolver(account).delete(
            account,
            mailBoxId,
            uidList,
            action.folderId,
            action.folderRawName
        )
    }

    /**
     * Builds one request from the first action's source and destination folders plus every uid in
     * the list. PROMOTION and UNPROMOTION use copy and return its result unchanged, so a Success
     * from them stays Success.
     */
    private suspend fun executeMoveApi(
        account: AccountModel,
        mailBoxId: String,
        mailAction: MailAction,
        actionList: List<QueuingMailOperation>
    ): ApiResult<Any?> {
        val action = actionList[0]
        val folderId = action.folderId
        val folderName = action.folderRawName
        val uidList = actionList.map { it.uid }
        val destinationFolderId = action.destinationFolderId
        val destinationFolderName = action.destinationFolderRawName
        // An afterCategory equal to the attribute of InboxTabType.UNDEFINED is sent as null.
        val afterCategory = if (action.afterCategory == InboxTabType.UNDEFINED.attribute) {
            null
        } else {
            action.afterCategory
        }
        val response = when (mailAction) {
            MailAction.MOVE,
            MailAction.TRASH,
            -> {
                mailOperationApiServiceResolver(account).move(
                    account,
                    mailBoxId,
                    uidList,
                    folderId,
                    folderName,
                    destinationFolderId,
                    destinationFolderName,
                    afterCategory
                )
            }

            // SPAM and UNSPAM pass the action name as the flag together with the move.
            MailAction.SPAM,
            MailAction.UNSPAM,
            -> {
                mailOperationApiServiceResolver(account).moveAndFlag(
                    account,
                    mailBoxId,
                    uidList,
                    folderId,
                    folderName,
                    destinationFolderId,
                    destinationFolderName,
                    mailAction.name, // flag
                    afterCategory
                )
            }

            MailAction.PROMOTION,
            MailAction.UNPROMOTION,
            -> {
                return mailOperationApiServiceResolver(account).copy(
                    account,
                    mailBoxId,
                    uidList,
                    folderId,
                    destinationFolderId,
                    afterCategory
                )
            }

            else -> {
                return ApiResult.Loading()
            }
        }
        // a successful move or spam change is handed on as Loading
        return if (response is ApiResult.Success) ApiResult.Loading() else response
    }

    /**
     * Only ever returns null or an empty list. Any result other than Failure gives null.
     */
    private fun toFailedMidList(response: ApiResult<Any?>): List<String>? {
        if (response !is ApiResult.Failure) {
            return null
        } else {
            response as ApiResult.Failure
            return if (response.code.isNotEmpty()) {
                listOf()
            } else {
                null
            }
        }
    }

    /**
     * Maps uid to action, a later action replacing an earlier one with the same uid, and reads
     * only the first emission of the message flow for those uids. For each message whose mid is
     * non-null and differs from the action's uid, that action's uid is overwritten in place; for
     * example uid a with stored mid b becomes b and is returned. Returns null only for empty
     * input.
     */
    private suspend fun getMidUpdatedAction(
        accountId: Long,
        queuingMailOperations: List<QueuingMailOperation>
    ): List<QueuingMailOperation>? {
        val actionMap: Map<String, QueuingMailOperation> = buildMap {
            queuingMailOperations.forEach { action ->
                put(action.uid, action)
            }
        }

        if (actionMap.isEmpty()) {
            // No action
            return null
        }
        val messageList = messageInfoDao.observeByUids(
            accountId,
            *actionMap.keys.toTypedArray()
        ).first()

        return buildList {
            messageList.forEach { messageInfo ->
                val action = actionMap[messageInfo.uid]
                val mid = messageInfo.mid
                if (action != null && mid != null && !TextUtils.equals(action.uid, mid)) {
                    action.uid = mid
                    add(action)
                }
            }
        }
    }

    /**
     * Calls the move API once; when the failed list has entries it retries with the mid-updated
     * actions. A clean retry returns the first response rather than the retry's, and a remaining
     * failure removes the failed actions and throws.
     */
    private suspend fun moveMessage(
        account: AccountModel,
        mailBoxId: String,
        mailAction: MailAction,
        actionList: List<QueuingMailOperation>
    ): ApiResult<Any?> {
        val response = executeMoveApi(account, mailBoxId, mailAction, actionList)
        val failedMidList = toFailedMidList(response)

        if (failedMidList.isNullOrEmpty()) {
            return response
        }

        val midUpdatedActionList = checkFailedMidList(
            account.accountId.value,
            actionList,
            failedMidList
        )
        if (midUpdatedActionList.isNullOrEmpty()) {
            // No action got a new mid, so there is nothing to retry.
            throw Exception("fail_part_message")
        }
        val retryResponse =
            executeMoveApi(account, mailBoxId, mailAction, midUpdatedActionList)

        val retryFailedMidList = toFailedMidList(retryResponse)
        if (retryFailedMidList.isNullOrEmpty()) {
            return response
        } else {
            removeFailedAction(
                actionList,
                retryFailedMidList
            )
            throw Exception("fail_part_message")
        }
    }

    /**
     * Takes the actions whose uid is listed out of a copy of actionList, so the caller's list is
     * unchanged, then splits them: actions under a retry count key are marked FAILURE with that
     * count plus one, and not started ones are deleted from the queue. Null or empty input does
     * nothing.
     */
    private suspend fun removeFailedAction(
        actionList: List<QueuingMailOperation>,
        failedMidList: List<String>?
    ) {
        if (failedMidList.isNullOrEmpty()) {
            // no action to remove
            return
        }
        val failActionList = actionList.toMutableList()
            .let { mutatedList ->
                val iterator = mutatedList.iterator()
                buildList {
                    while (iterator.hasNext()) {
                        val action = iterator.next()
                        if (failedMidList.contains(action.uid)) {
                            iterator.remove()
                            add(action)
                        }
                    }
                }
            }

        val (actionFailedListMap, actionNotStartedList) = MailActionSplitter.splitActions(failActionList)
        actionFailedListMap?.forEach {
            val reExecuteCount = it.key
            it.value?.let { actionFailedList ->
                updateActionStatus(
                    actionFailedList,
                    TaskState.FAILURE,
                    reExecuteCount + 1
                )
            }
        }

        // remove failed action
        if (!actionNotStartedList.isNullOrEmpty()) {
            actionQueueDao.deleteByIds(actionNotStartedList.map { it.rowId }.toLongArray())
        }
    }

    /**
     * One DAO call sets status and retry count for every row id in the list.
     */
    private suspend fun updateActionStatus(
        actionList: List<QueuingMailOperation>,
        state: TaskState,
        reExecuteCount: Int,
    ) {
        actionQueueDao.updateExecuteStatus(
            rowIds = actionList.map { it.rowId },
            executeStatus = state.id,
            retryCount = reExecuteCount
        )
    }

    /**
     * Sends a single flag request for all uids with the action name as the flag, returning its
     * result directly when no failed ids come back.
     */
    private suspend fun updateFlag(
        account: AccountModel,
        mailBoxId: String,
        mailAction: MailAction,
        actionList: List<QueuingMailOperation>
    ): ApiResult<Any?> {
        val action = actionList[0]
        val uidList = actionList.map { it.uid }
        val folderAPIInfo = action.folderId to action.folderRawName

        val midUpdatedActionList = try {
            val response = mailOperationApiServiceResolver(account).flag(
                account,
                mailBoxId,
                uidList,
                folderAPIInfo.first,
                folderAPIInfo.second,
                mailAction.name
            )
            val failedMidList = toFailedMidList(response)
            if (failedMidList.isNullOrEmpty()) {
                return response
            }
            checkFailedMidList(
                account.accountId.value,
                actionList,
                failedMidList
            ) ?: emptyList()
        } catch (e: Exception) {
            // Any exception from the first request or the mid lookup becomes an empty list, which
            // skips the retry and leads straight to the throw below.
            emptyList()
        }

        val retryUidList = midUpdatedActionList.map { it.uid }
        // Only actions that got a new mid are retried; a clean retry returns the retry's result.
        val retryFailedMidList = if (retryUidList.isEmpty()) {
            null
        } else {
            val retryResponse = mailOperationApiServiceResolver(account).flag(
                account,
                mailBoxId,
                retryUidList,
                folderAPIInfo.first,
                folderAPIInfo.second,
                mailAction.name
            )
            val failedMidList = toFailedMidList(retryResponse)
            if (failedMidList.isNullOrEmpty()) {
                return retryResponse
            }
            failedMidList
        }
        // With null input this does nothing, so a path without a retry removes no actions before
        // the exception.
        removeFailedAction(
            actionList,
            retryFailedMidList
        )
        // Reached whenever no earlier return was taken; sendQueuedOperations catches it and adds
        // none of the group's rows to the success list.
        throw Exception("fail_part_message")
    }
}
