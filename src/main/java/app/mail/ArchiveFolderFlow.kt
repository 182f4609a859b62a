/*
 * Wraps an AccountFull flow so that collecting it yields FolderModel values, and each collect call
 * creates a fresh ArchiveFolderCollector around the downstream collector.
 */
package app.mail

import account.AccountModel
import app.account6.AccountFull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.account6.FolderModel

class ArchiveFolderFlow(
    private val upstream: Flow<AccountFull?>,
    private val account: AccountModel
) : Flow<FolderModel?> {
    override suspend fun collect(collector: FlowCollector<FolderModel?>) =
        upstream.collect(ArchiveFolderCollector(collector, account))
}
