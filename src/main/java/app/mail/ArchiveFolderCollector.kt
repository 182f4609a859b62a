/*
 * Converts each AccountFull emission into a FolderModel for the given account and forwards it, so
 * there is one output for every input.
 */
package app.mail

import account.AccountModel
import app.mail4.toFolderEntity
import app.account6.AccountFull
import kotlinx.coroutines.flow.FlowCollector
import app.mapper.EntityToModelMapper
import app.account6.FolderModel
import record.MailRecord

class ArchiveFolderCollector(
    private val collector: FlowCollector<FolderModel?>,
    private val account: AccountModel,
) : FlowCollector<AccountFull?> {

    override suspend fun emit(value: AccountFull?) {
        collector.emit(
            value?.let {
                EntityToModelMapper.toMailRecord(
                    it,
                    account.authenticationId.value(),
                )?.run(MailRecord::toFolderEntity)
            }
        )
    }
}
