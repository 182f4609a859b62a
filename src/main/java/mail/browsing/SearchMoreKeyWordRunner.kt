/*
 * Runs one page of a keyword mail search and emits its results to a collector. It first checks on
 * Dispatchers.Default whether local actions succeeded, and fetches the parent authentication id.
 * When that check fails or the page is negative, a single search is mapped and emitted directly.
 * Otherwise a search feeds a three-stage chain of UnreadFilterCollector, KeyWordFlatMapLatest and
 * SearchPageCollector. These stages share mutable refs for counts, collected messages and the
 * offset label, so each stage sees the others' writes during collection.
 */
package mail.browsing

import account.AccountModel
import app.folder.MailFilter
import app.folder.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.withContext
import mail.detail.MessageListDataModel
import mail.detail.MessageListResultModel
import kotlin.jvm.internal.Ref

internal class SearchMoreKeyWordRunner(
    private val page: Int,
    private val useCase: MailBrowsingUseCase2,
    private val account: AccountModel,
    private val folderId: String?,
    private val searchKeyword: String?,
    private val index: Int,
    private val labelText: String?,
    private val filter: String?,
    private val filterType: MailFilter = MailFilter.ALL
) {
    suspend fun invoke(collector: FlowCollector<Resource<MessageListResultModel>>) {
        val isSuccessExecuteLocalAction = withContext(Dispatchers.Default) {
            LocalActionSuccessCheck(
                useCase = useCase,
                account = account,
                folderId = folderId
            ).invoke()
        }

        val parentAuthenticationId = withContext(Dispatchers.Default) {
            ParentAuthIdFetcher(useCase = useCase, account = account).invoke()
        }

        // On this path the count requested is index * 2 + 1, so index 3 asks for 7 messages.
        // labelText is sent as the offset uid and is also passed to MappedReadFlow.
        if (!isSuccessExecuteLocalAction || page < 0) {
            val offset = index * 2 + 1
            val searchFlow = useCase.mailBrowsingRepository.getMailListBySearch(
                accountModel = account,
                mailBoxId = folderId,
                fid = searchKeyword,
                count = offset,
                offsetMid = labelText,
                offsetPosition = page,
                searchWord = filter,
                isRequestApi = true,
                parentAuthenticationId = parentAuthenticationId?.value,
                filterType = filterType
            )
            collector.emitAll(MappedReadFlow(searchFlow, labelText))
            return
        }

        val collectedCount = Ref.IntRef()
        val scanCount = Ref.IntRef()
        // Here page is never negative, so the count sent is index + 1; index 3 requests 4
        // messages.
        val processedCount = Ref.IntRef().apply { element = index }
        if (page >= 0) processedCount.element = index + 1

        val processed = ArrayList<MessageListDataModel>()
        // mainId starts as a non-null empty list, which SearchPageCollector needs before it adds
        // pages to processed or raises collectedCount. lblId starts null and is read there as the
        // offset uid.
        val mainId = Ref.ObjectRef<Any?>().apply { element = emptyList<MessageListDataModel>() }
        val lblId = Ref.ObjectRef<Any?>()

        // No label is sent on this request; labelText is applied downstream. Errors from this
        // request end as an ERROR item through SearchOtherKeyWords.
        val mainFlow = useCase.mailBrowsingRepository.getMailListBySearch(
            accountModel = account,
            mailBoxId = folderId,
            fid = searchKeyword,
            count = processedCount.element,
            offsetMid = null,
            offsetPosition = page,
            searchWord = filter,
            isRequestApi = true,
            parentAuthenticationId = parentAuthenticationId?.value,
            filterType = filterType
        ).catch(SearchOtherKeyWords())

        // UnreadFilterCollector receives scanCount as totalMatches and collectedCount as
        // addedCount.
        val keywordFlow = KeywordSearchFlow(
            flow = mainFlow,
            label = labelText,
            countRef = scanCount,
            offsetRef = collectedCount
        )

        // transformLatest cancels the running mapping block whenever the filtered flow emits
        // again, so only the newest emission's follow-up work completes.
        val mappedFlow = keywordFlow.transformLatest(
            transform = KeyWordFlatMapLatest(
                scanCount = scanCount,
                resultMessages = mainId,
                totalCount = collectedCount,
                collectedMessages = processed,
                count = page,
                startIndex = processedCount,
                labelKey = lblId,
                label = labelText,
                index = index,
                useCase = useCase,
                account = account,
                context = folderId,
                query = searchKeyword,
                lang = filter,
                authenticationId = parentAuthenticationId,
                filterType = filterType
            )
        )

        // Errors from the mapping stage, including its follow-up searches, are handled the same
        // way.
        val pageFlow = mappedFlow.catch(SearchOtherKeyWords())

        // The last stage receives the same refs and list that the mapping stage was given.
        val wrapped = SearchPageFlow(
            flow = pageFlow,
            label = lblId,
            count = collectedCount,
            result = mainId,
            messages = processed
        )

        collector.emitAll(wrapped)
    }
}
