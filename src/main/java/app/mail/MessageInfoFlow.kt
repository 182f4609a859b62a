/*
 * Exposes a MessageInfoDto list flow as a MessageInfo list flow by wrapping each downstream
 * collector in a MessageInfoCollector on collection.
 */
package app.mail

import app.mail.dto.MessageInfoDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.account6.AccountFull as MessageInfo

class MessageInfoFlow(
    private val upstream: Flow<List<MessageInfoDto>>
) : Flow<List<MessageInfo>> {
    override suspend fun collect(collector: FlowCollector<List<MessageInfo>>) =
        upstream.collect(MessageInfoCollector(collector))
}
