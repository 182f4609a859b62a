/*
 * Maps each emitted list of MessageInfoDto to message entities and passes the whole list
 * downstream as T.
 */
package app.mail

import app.mail4.toMessageEntity
import app.mail.dto.MessageInfoDto
import kotlinx.coroutines.flow.FlowCollector

class MessageInfoCollector<T : Any>(
    private val collector: FlowCollector<T>,
) : FlowCollector<List<MessageInfoDto>> {

    override suspend fun emit(value: List<MessageInfoDto>) {
        collector.emit(
            value.map(MessageInfoDto::toMessageEntity) as T
        )
    }
}
