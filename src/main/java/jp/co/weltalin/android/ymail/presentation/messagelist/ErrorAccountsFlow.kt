/*
 * Each collect subscribes to the source and passes every account list through
 * ErrorAccountsCollector, so downstream sees only error-account sets.
 */
package jp.co.weltalin.android.ymail.presentation.messagelist

import account.AccountModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class ErrorAccountsFlow(
    private val source: Flow<List<AccountModel>>,
    private val model: MessageListMainViewModel
) : Flow<Set<AccountModel>> {

    override suspend fun collect(collector: FlowCollector<Set<AccountModel>>) {
        source.collect(ErrorAccountsCollector(collector,model))
    }
}
