/*
 * Builds a filtered message list and forwards it to the caller's collector. It first checks, on
 * the IO dispatcher, whether a sync is pending for the folder, and fetches the first parent
 * account's authentication id. If that check is true and offsetValue is non-negative, a query
 * limited to limit+1 runs through ReadCountFlow, then a per-value FlatMapLatestCoroutine stage,
 * then FlaggedResultFlow, and these stages share state through single-element arrays. Otherwise
 * one wider query is paged by uid through MappedReadFlow.
 */
package mail.browsing

import account.AccountModel
import app.folder.MailFilter
import app.folder.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import mail.detail.MessageListDataModel
import mail.detail.MessageListResultModel

internal class FlaggedMailListCoroutine(
    private val offsetValue: Int,
    private val mailBrowsingUseCase: MailBrowsingUseCase2,
    private val account: AccountModel,
    private val folderId: String?,
    private val mid: String,
    private val limit: Int,
    private val label: String?,
    private val mailFilter: MailFilter = MailFilter.FLAG
) {
    @OptIn(ExperimentalCoroutinesApi::class)
    suspend operator fun invoke(collector: FlowCollector<Resource<MessageListResultModel>>) {
        // Both lookups finish before any query starts, because the branch taken and the parent id
        // passed to every query depend on them.
        val isSuccess = withContext(Dispatchers.IO) {
            LocalActionSuccessCoroutine(mailBrowsingUseCase, account, folderId).invoke(this)
        }
        val parentAuthId = withContext(Dispatchers.IO) {
            ParentAuthIdCoroutine(mailBrowsingUseCase, account).invoke(this)
        }

        if (isSuccess && offsetValue >= 0) {
            // Single-element arrays hold state shared between the paging stages below.
            val offset = intArrayOf(limit)
            if (offsetValue >= 0) {
                // With limit 20 the first request asks for 21 messages, and FlatMapLatestCoroutine
                // later adds offset[0] to the position of its follow-up query.
                offset[0] = limit + 1
            }
            val readCount = IntArray(1)
            val unreadCount = IntArray(1)
            val allMessages = ArrayList<MessageListDataModel>()
            val messagesRef = arrayOf<List<MessageListDataModel>?>(emptyList())
            val labelRef = arrayOfNulls<String>(1)
            val mailFlow = mailBrowsingUseCase.mailBrowsingRepository.getMailList(
                accountModel = account,
                mailBoxId = folderId,
                fid = mid,
                count = offset[0],
                offsetMid = null,
                offsetPosition = offsetValue,
                filterType = mailFilter,
                isRequestApi = true,
                parentAuthenticationId = parentAuthId?.value
            )
            val countFlow = ReadCountFlow(mailFlow, label, readCount, unreadCount)
            // transformLatest cancels the follow-up stage of an older value when a newer one
            // arrives, but allMessages keeps whatever earlier values added.
            val pagedFlow = countFlow.transformLatest { value ->
                FlatMapLatestCoroutine(
                    readCount,
                    messagesRef,
                    unreadCount,
                    allMessages,
                    offsetValue,
                    offset,
                    labelRef,
                    label,
                    limit,
                    mailBrowsingUseCase,
                    account,
                    folderId,
                    mid,
                    parentAuthId,
                    mailFilter
                ).invoke(this, value)
            }
            collector.emitAll(FlaggedResultFlow(pagedFlow, labelRef, unreadCount, messagesRef, allMessages))
        } else {
            // This path asks for messages around the label uid, for example a count of 41 for
            // limit 20, and MappedReadFlow then pages them by uid.
            val mailFlow = mailBrowsingUseCase.mailBrowsingRepository.getMailList(
                accountModel = account,
                mailBoxId = folderId,
                fid = mid,
                count = (limit * 2 + 1),
                offsetMid = label,
                offsetPosition = offsetValue,
                filterType = mailFilter,
                isRequestApi = true,
                parentAuthenticationId = parentAuthId?.value
            )
            collector.emitAll(MappedReadFlow(mailFlow, label))
        }
    }
}
