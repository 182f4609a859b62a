package mail.browsing

import app.folder.ErrorItem
import app.folder.Resource
import kotlinx.coroutines.flow.FlowCollector
import mail.detail.MessageListResultModel

/**
 * catch handler of SearchMoreKeyWordRunner's search stages: a search that throws ends as one ERROR
 * item carrying the throwable, so the collector sees the failure instead of the flow failing.
 */
internal class SearchOtherKeyWords :
    suspend (FlowCollector<Resource<MessageListResultModel>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Resource<MessageListResultModel>>, cause: Throwable) {
        collector.emit(
            Resource.error(
                null,
                ErrorItem(cause.javaClass.simpleName, cause.message.orEmpty(), cause)
            )
        )
    }
}
