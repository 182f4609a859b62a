/*
 * Handles one value of the paged list stage. It either re-emits the value or replaces it with a
 * second repository query whose count and position come from the counters that ReadCountCollector
 * stored. The single-element arrays are shared with FlaggedMailListCoroutine and
 * FlaggedResultFlow, so each write here is visible to them.
 */
package mail.browsing

import account.AccountModel
import app.folder.MailFilter
import app.folder.Resource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import mail.detail.MessageListDataModel
import mail.detail.MessageListResultModel
import mail.model.AuthenticationId

/**
 * Handles one upstream value. It either passes the value through or issues a query with the given
 * filter (READ unless told otherwise),
 * mutating the shared single-element arrays.
 */
internal class FlatMapLatestCoroutine(
    private val readCount: IntArray,
    private val messagesRef: Array<List<MessageListDataModel>?>,
    private val unreadCount: IntArray,
    private val allMessages: MutableList<MessageListDataModel>,
    private val offsetValue: Int,
    private val offset: IntArray,
    private val labelRef: Array<String?>,
    private val label: String?,
    private val limit: Int,
    private val mailBrowsingUseCase: MailBrowsingUseCase2,
    private val account: AccountModel,
    private val folderId: String?,
    private val mid: String,
    private val authId: AuthenticationId?,
    private val mailFilter: MailFilter = MailFilter.READ
) {
    suspend operator fun invoke(
        collector: FlowCollector<Resource<MessageListResultModel>>,
        value: Resource<MessageListResultModel>
    ) {
        // readCount[0] holds the uid offset found by ReadCountCollector; when it is zero, no
        // further query is made and the value passes through unchanged.
        val mailFlow = if (readCount[0] == 0) {
            flowOf(value)
        } else {
            messagesRef[0] = value.data?.messages
            if (!messagesRef[0].isNullOrEmpty()) {
                unreadCount[0] = messagesRef[0]?.size ?: 0
            }
            if (messagesRef[0] != null) {
                // allMessages is never cleared here, so the messages of each handled value
                // accumulate across emissions.
                allMessages.addAll(messagesRef[0] ?: emptyList())
            }
            var mailOffset = readCount[0]
            var mailLimit = 0
            // A positive offset queries that many messages past the first page: readCount 5,
            // offsetValue 0 and offset[0] 21 give count 5 at position 21.
            if (mailOffset > 0) {
                mailLimit = offsetValue + offset[0]
            } else {
                // A negative offset switches to a label-anchored query, and labelRef keeps the
                // label for later values and for FlaggedResultFlow. With limit 20 and offsetValue
                // 3 the count is 41 at position 0; with offsetValue 0 it is 20 at position 0.
                labelRef[0] = label
                if (offsetValue > 0) {
                    mailOffset = limit * 2 + 1
                } else {
                    mailOffset = limit
                    mailLimit = offsetValue
                }
            }
            // offsetMid is labelRef[0], which stays null until some value has taken the
            // negative-offset branch.
            mailBrowsingUseCase.mailBrowsingRepository.getMailList(
                accountModel = account,
                mailBoxId = folderId,
                fid = mid,
                count = mailOffset,
                offsetMid = labelRef[0],
                offsetPosition = mailLimit,
                filterType = mailFilter,
                isRequestApi = true,
                parentAuthenticationId = authId?.value
            )
        }
        collector.emitAll(mailFlow)
    }
}
