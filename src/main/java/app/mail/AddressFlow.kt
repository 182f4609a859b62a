/*
 * Wraps a flow of address view rows so that each emitted list is converted element by element into
 * AccountRecord objects before it reaches the downstream collector. Each collect call collects the
 * upstream flow again.
 */
package app.mail

import app.account6.AccountRecord
import mail.search.AddressDatabaseViewDto
import app.mail4.toAttachmentInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AddressFlow(private val flow: Flow<List<AddressDatabaseViewDto>>) : Flow<List<AccountRecord>> {

    override suspend fun collect(collector: FlowCollector<List<AccountRecord>>) {
        flow.collect(AddressMapCollector(collector))
    }

    class AddressMapCollector(private val collector: FlowCollector<List<AccountRecord>>) : FlowCollector<List<AddressDatabaseViewDto>> {

        override suspend fun emit(value: List<AddressDatabaseViewDto>) {
            // The list keeps its order and size, and an empty list passes on as an empty list.
            val collection = value.map { addr -> addr.toAddress().toAttachmentInfo() }
            return collector.emit(collection)
        }

    }

}
