/*
 * For each upstream value, either emits it again or records the batch in the shared refs and emits
 * everything a follow-up search produces. The sign of scanCount picks the search window: a
 * positive value continues after count plus startIndex, while a negative one stores label as the
 * anchor and sizes the window from index. The refs and collectedMessages are shared objects, so
 * what one call writes is seen by later calls.
 */
package mail.browsing

import account.AccountModel
import app.folder.MailFilter
import app.folder.Resource
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import mail.detail.MessageListDataModel
import mail.detail.MessageListResultModel
import mail.model.AuthenticationId

/**
 * transformLatest stage of SearchMoreKeyWordRunner, the search twin of FlatMapLatestCoroutine. It
 * either passes the value through or runs the follow-up search, writing the shared refs.
 */
internal class KeyWordFlatMapLatest(
    private val scanCount: Ref.IntRef,
    private val resultMessages: Ref.ObjectRef<Any?>,
    private val totalCount: Ref.IntRef,
    private val collectedMessages: MutableList<MessageListDataModel>,
    private val count: Int,
    private val startIndex: Ref.IntRef,
    private val labelKey: Ref.ObjectRef<Any?>,
    private val label: String?,
    private val index: Int,
    private val useCase: MailBrowsingUseCase2,
    private val account: AccountModel,
    private val context: String?,
    private val query: String?,
    private val lang: String?,
    private val authenticationId: AuthenticationId?,
    private val filterType: MailFilter = MailFilter.ALL
) : suspend (FlowCollector<Resource<MessageListResultModel>>, Resource<MessageListResultModel>) -> Unit {
    override suspend fun invoke(
        collector: FlowCollector<Resource<MessageListResultModel>>,
        value: Resource<MessageListResultModel>
    ) {
        // With no scan offset recorded, the value is re-emitted unchanged.
        val searchFlow = if (scanCount.element == 0) {
            flowOf(value)
        } else {
            val messages = value.data?.messages
            // Overwritten on every value, with null when the batch has no data.
            resultMessages.element = messages
            // An empty or null batch leaves the previous total in place.
            if (!messages.isNullOrEmpty()) {
                // This is the latest batch size, not a running total; collectedMessages keeps the
                // running list.
                totalCount.element = messages.size
            }
            if (messages != null) {
                collectedMessages.addAll(messages)
            }
            var searchCount = scanCount.element
            var searchOffset = 0
            if (searchCount > 0) {
                // Example: scanCount 3, count 20 and startIndex 5 ask for 3 messages at offset 25.
                searchOffset = count + startIndex.element
            } else {
                // The label stored here stays in effect for every later value.
                labelKey.element = label
                if (count > 0) {
                    // Example: index 4 asks for 9 messages from offset 0.
                    searchCount = index * 2 + 1
                } else {
                    searchCount = index
                    // Here count is zero or negative, and it becomes the offset as it stands.
                    searchOffset = count
                }
            }
            useCase.mailBrowsingRepository.getMailListBySearch(
                accountModel = account,
                mailBoxId = context,
                fid = query,
                count = searchCount,
                offsetMid = labelKey.element as String?,
                offsetPosition = searchOffset,
                searchWord = lang,
                isRequestApi = true,
                parentAuthenticationId = authenticationId?.value,
                filterType = filterType
            )
        }
        // Suspends until the chosen flow completes, passing each of its values on.
        collector.emitAll(searchFlow)
    }
}
