/*
 * Reduces each mail's queued actions to the ones still worth running, and keeps retry counts for
 * queued work in the Room tables. getCompactedList reads an account's queue and groups it by uid.
 * It hands the groups to compact, which asks collectCancelledActions which entries are redundant,
 * removes them from the lists and can delete their rows. updateNotRunningInfo calls
 * getNotRunningList, updateRetryStatus and deleteRows in that order: it reads RUNNING entries,
 * marks them FAILURE with a higher retry count, then deletes those already past the limit. The
 * lists passed in are changed in place.
 */
package actionqueue

import android.content.Context
import android.text.TextUtils
import androidx.room.withTransaction
import app.action.ExcludedActionChecker
import app.folder.MailAction
import app.folder.TaskState
import app.mail.dto.ActionQueueDto
import app.mail.store.ActionQueueDao
import java.util.BitSet
import jp.co.weltalin.android.infrastructure.database.AppDatabase
import kotlinx.coroutines.flow.first

object ActionQueueUtility {

    /**
     * 同じアクション、または打ち消すアクションが既に出現していれば取消対象リストに追加する。
     *
     * @param actionQueue 取消対象のアクションキューリスト
     * @param toInclude   出現済みのアクションを記録するBitSet
     * @param item        チェック中のアクションキュー
     * @param folderId    チェック中のアクションの値
     * @param include     チェック中のアクションを打ち消すアクション
     */
    private fun addUnlessSeen(
        actionQueue: MutableList<ActionQueueDto>,
        toInclude: BitSet,
        item: ActionQueueDto,
        folderId: Int,
        include: MailAction,
    ) {
        // The item is cancelled when the bit at its own action value is already set, meaning a
        // newer entry of the same type, or when the bit at the opposing action's ordinal is set;
        // the caller walks newest first, so only the newest of each pair survives.
        if (toInclude[folderId] || toInclude[include.ordinal]) {
            actionQueue.add(item)
        }
        // Set even when the item was cancelled, so marks build up across all older entries.
        toInclude[folderId] = true
    }

    /**
     * アクションキュー一覧から中身のないものと、打ち消しあうを排除した一覧を返す。
     *
     * @param actionQueueMap アクションキューリスト
     * @param delete         AQ表からアクションキュー情報を削除するかどうか
     * @return 排除した一覧
     */
    private suspend fun compact(
        actionQueueDao: ActionQueueDao,
        actionQueueMap: Map<String, List<ActionQueueDto>>?,
        delete: Boolean,
    ): Map<String, List<ActionQueueDto>>? {
        // アクションキューリストが存在しなければ処理を行わない
        if (actionQueueMap.isNullOrEmpty()) {
            // Null or empty input returns null, not an empty map.
            return null
        }
        // LinkedHashMap keeps the uid order of the input map.
        val compactedMap: MutableMap<String, List<ActionQueueDto>> = LinkedHashMap()
        // 削除ID格納用SET
        val deleteCandidateIdSet: MutableSet<Long> = HashSet()
        // 対象アクションキューリスト分ループ
        for ((key, actionQueueList) in actionQueueMap) {
            // 単独のアクション指定が1つだった場合は削除しない。
            if (actionQueueList.size > 1) {
                // 取消対象のアクションキュー取得
                val deleteCandidateList = collectCancelledActions(actionQueueList)
                // 削除候補があれば削除候補SETに追加し、アクションキューリストから削除
                if (deleteCandidateList.isNotEmpty()) {
                    // Ids are gathered across all uids so that deletion runs as one call after the
                    // loop.
                    deleteCandidateIdSet.addAll(deleteCandidateList.map { it.id })
                    (actionQueueList as MutableList).removeAll(deleteCandidateList)
                }
            }
            // アクションキューが存在する場合は戻り値用キューリストに追加
            if (actionQueueList.isNotEmpty()) {
                // A uid whose entries were all cancelled is left out of the result, but its rows
                // are still deleted when delete is true.
                compactedMap[key] = actionQueueList
            }
        }
        // コンパクトしたアクションキュー情報はDBから削除する。
        if (delete) {
            // With delete false the rows stay in the table and only the returned lists are
            // compacted.
            deleteRows(actionQueueDao, deleteCandidateIdSet.toTypedArray())
        }
        return compactedMap
    }

    private suspend fun deleteRows(actionQueueDao: ActionQueueDao, deleteTargetRowIds: Array<Long>) {
        // Skips the DAO call when there is nothing to delete.
        if (deleteTargetRowIds.isNotEmpty()) {
            actionQueueDao.deleteByIds(deleteTargetRowIds.toLongArray())
        }
    }

    /**
     * アクションキューリストから、打ち消しあう、または冗長なアクションを取消対象として返す。
     *
     * @param actionQueueList チェック前のアクションキューリスト
     * @return 取消対象のアクションキューリスト
     */
    private fun collectCancelledActions(actionQueueList: List<ActionQueueDto>): List<ActionQueueDto> {
        val cancelledActionList: MutableList<ActionQueueDto> = ArrayList()
        // キューを逆順に走査する際に、既に出現したアクションを判別するためのBitSet
        val actionSet = BitSet()
        var moveOrTrashActionQueueDto: ActionQueueDto? = null
        // Walks from the end of the list, so the first entry of a kind met here is the newest.
        for (i in actionQueueList.indices.reversed()) {
            val actionQueue = actionQueueList[i]
            val action = MailAction.fromValue(actionQueue.actionType)
            val folderId = actionQueue.actionType
            when (action) {
                MailAction.READ                                               ->
                    // 後続に既読または未読があれば取消対象とする
                    addUnlessSeen(cancelledActionList, actionSet, actionQueue, folderId, MailAction.UNREAD)

                MailAction.UNREAD                                             ->
                    // 後続に未読または既読があれば取消対象とする
                    addUnlessSeen(cancelledActionList, actionSet, actionQueue, folderId, MailAction.READ)

                MailAction.STAR                                               ->
                    // 後続にSTARまたはUNSTARがあれば取消対象とする
                    addUnlessSeen(cancelledActionList, actionSet, actionQueue, folderId, MailAction.UNSTAR)

                MailAction.UNSTAR                                             ->
                    // 後続にUNSTARまたはSTARがあれば取消対象とする
                    addUnlessSeen(cancelledActionList, actionSet, actionQueue, folderId, MailAction.STAR)

                MailAction.TRUNCATE                                           ->
                    // それより前のアクションはすべて取消対象とする
                    if (0 < i) {
                        // Everything older than the TRUNCATE is cancelled and the scan stops; a
                        // TRUNCATE at index 0 cancels nothing.
                        cancelledActionList.addAll(actionQueueList.subList(0, i))
                        break
                    }
                MailAction.TRASH                                              ->
                    // 最初に見つかった（最新の）移動を保持し、それより前の移動は取消対象とする
                    if (moveOrTrashActionQueueDto == null) {
                        moveOrTrashActionQueueDto = actionQueue
                    } else {
                        // 保持している移動の移動元フォルダIDを、より前の移動の移動元フォルダIDに置き換える
                        cancelledActionList.add(actionQueue)
                        // The held copy takes the older entry's source folder, so a chain
                        // collapses into one move: MOVE A→B then MOVE B→C leaves a single entry
                        // moving A→C.
                        moveOrTrashActionQueueDto = moveOrTrashActionQueueDto.copy(folderId = actionQueue.folderId)
                    }

                MailAction.MOVE                                               ->
                    // 最初に見つかった（最新の）移動を保持し、それより前の移動は取消対象とする
                    if (moveOrTrashActionQueueDto == null) {
                        moveOrTrashActionQueueDto = actionQueue
                    } else {
                        // 保持している移動の移動元フォルダIDを、より前の移動の移動元フォルダIDに置き換える
                        cancelledActionList.add(actionQueue)
                        // TRASH and MOVE share the held slot, so entries of the two kinds also
                        // merge with each other.
                        moveOrTrashActionQueueDto = moveOrTrashActionQueueDto.copy(folderId = actionQueue.folderId)
                    }

                else                                                          -> {}
            }
        }

        // 移動元と移動先が一致する場合は移動が不要なため取消対象とする
        val heldMove = moveOrTrashActionQueueDto
        if (heldMove != null) {
            // Looked up by id because the held value may be a changed copy; when it differs from
            // the stored entry, the merged copy replaces it in the list in place.
            val heldIndex = actionQueueList.indexOfFirst { it.id == heldMove.id }
            // A merged move that ends where it started is also cancelled: MOVE A→B then MOVE B→A
            // cancels both entries.
            if (TextUtils.equals(heldMove.folderId, heldMove.destinationFolderId)) {
                cancelledActionList.add(actionQueueList[heldIndex])
            } else if (actionQueueList[heldIndex] != heldMove) {
                (actionQueueList as MutableList)[heldIndex] = heldMove
            }
        }
        return cancelledActionList
    }

    private suspend fun getNotRunningList(
        actionQueueDao: ActionQueueDao,
        accountIdList: List<Long>,
    ): List<ActionQueueDto>? {
        if (accountIdList.isEmpty()) {
            return emptyList()
        }
        // With one account this reads RUNNING entries for that account only. With several it reads
        // RUNNING entries for all accounts, and the loop below keeps only the listed ones.
        val query = if (accountIdList.size == 1) {
            actionQueueDao.observeQueuedActionsByAccountAndStatus(
                accountId = accountIdList[0],
                status = listOf(TaskState.RUNNING.id),
            )
        } else {
            actionQueueDao.observeByExecuteStatuses(
                executeStatuses = listOf(TaskState.RUNNING.id),
            )
        }

        // observeだと return Flow<List<ActionQueueDto>> だけど、
        // firstをすると List<ActionQueueDto> になる ＼(^o^)／
        val actionQueueList = query.first()
        // first() takes the Flow's current snapshot instead of keeping an observer.
        if (actionQueueList.isEmpty()) return emptyList()

        // 実行しないものを除く
        val checker = ExcludedActionChecker.getInstance()
        val notRunningList = mutableListOf<ActionQueueDto>()
        // The result is ordered by each account's position in accountIdList, and entries whose
        // action the checker excludes for that account are dropped.
        accountIdList.forEach { accountId ->
            actionQueueList.filter { actionQueue -> actionQueue.accountId == accountId }
                .forEach { actionQueue ->
                    val action = MailAction.fromNullableValue(actionQueue.actionType)
                    if (!checker.isExcluded(action, accountId)) {
                        notRunningList.add(actionQueue)
                    }
                }
        }
        return notRunningList
    }

    private suspend fun updateStatus(
        actionQueueDao: ActionQueueDao,
        actionQueueDtoList: List<ActionQueueDto>,
        status: TaskState,
        retryCount: Int,
    ) {
        // One update writes the same status and retry count to every id in the list.
        actionQueueDao.updateExecuteStatus(
            executeStatus = status.id,
            retryCount = retryCount,
            actionQueueIds = actionQueueDtoList.map { it.id }
        )
    }

    /**
     * リトライ回数を更新（失敗状態）し、リトライ回数が閾値を超えているアクションキューを返す。<br></br>
     *
     * @param actionQueueDao  dao
     * @param actionList      アクションリスト
     * @return リトライ回数が閾値を超えたアクションキュー一覧
     */
    private suspend fun updateRetryStatus(
        db: AppDatabase,
        actionQueueDao: ActionQueueDao,
        actionList: List<ActionQueueDto>?,
    ): List<ActionQueueDto> {
        if (actionList.isNullOrEmpty()) {
            return emptyList()
        }
        // リトライ回数が閾値を超えたものを抽出
        val matchThresholdList: MutableList<ActionQueueDto> = ArrayList()
        for (dto in actionList) {
            // An entry is returned when its stored count is 4 or more before this call adds one; a
            // null count never qualifies.
            if (dto.retryCount != null && dto.retryCount > 3) {
                matchThresholdList.add(dto)
            }
        }

        // リトライ回数をキーにしてグループ化
        val retryCount2Map = mutableMapOf<Int, MutableList<ActionQueueDto>>()

        // Grouping by count allows one update per distinct count that writes count + 1; a null
        // count is treated as 0 and becomes 1.
        actionList.forEach {
            val key = it.retryCount ?: 0
            retryCount2Map
                .getOrPut(key, { mutableListOf() })
                .add(it)
        }
        if (retryCount2Map.isEmpty()) {
            return matchThresholdList
        }
        // All the group updates commit together, or none of them do.
        db.withTransaction {
            retryCount2Map.forEach { entry ->
                this.updateStatus(actionQueueDao, entry.value, TaskState.FAILURE, entry.key + 1)
            }
        }
        // Example: a count of 3 is written as 4 and not returned; on the next call it is returned,
        // written as 5 and then deleted by the caller.
        return matchThresholdList
    }

    suspend fun getCompactedList(
        context: Context,
        accountId: Long,
        statusList: Array<TaskState>?,
        delete: Boolean,
    ): Map<String, List<ActionQueueDto>>? {

        val dao: ActionQueueDao = DatabaseProvider.getDatabase(context).dao05

        // A null statusList reads every entry of the account, whatever its status.
        val aqDtoList = if (statusList != null) {
            dao.observeQueuedActionsByAccountAndStatus(accountId, statusList.map { it.id }).first()
        } else {
            dao.observeByAccountId(accountId).first()
        }

        val actionQueueMap = mutableMapOf<String, List<ActionQueueDto>>()

        // Each uid maps to all of its entries in their original order; a repeated uid rewrites the
        // same list, and keys keep the order in which uids first appear.
        aqDtoList.forEach { aqDto ->
            actionQueueMap[aqDto.uid] = aqDtoList.filter { it.uid == aqDto.uid }
        }

        return compact(dao, actionQueueMap, delete)
    }

    /**
     * アクション未実行リストのリトライ回数を更新する。<br>
     *
     * @param actionQueueDao アクションキュー
     * @param accountIdList アカウントID一覧
     */
    suspend fun updateNotRunningInfo(
        db: AppDatabase,
        actionQueueDao: ActionQueueDao,
        accountIdList: List<Long>,
    ) {
        // アクション未実行リストの取得
        val notRunningList = getNotRunningList(actionQueueDao, accountIdList)
        // リトライ回数の更新（失敗にしつつ）
        val matchThresholdList = updateRetryStatus(db, actionQueueDao, notRunningList)
        // リトライ回数の閾値に達しているアクションは再実行しない
        val deleteTargetRowIds: Array<Long> = matchThresholdList.map { it.id }.toTypedArray()
        // Entries past the threshold were already marked FAILURE and are now removed, so they are
        // not retried.
        deleteRows(actionQueueDao, deleteTargetRowIds)
    }
}
