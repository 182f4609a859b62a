/*
 * Re-emits each account list from the source without the given account by applying
 * OtherAccountFilterCollector on every collect; an empty list is still emitted.
 */
package jp.co.weltalin.android.ymail.presentation.messagelist

import account.AccountModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class OtherAccountFilterFlow(
    private val source: Flow<List<AccountModel>>,
    private val account: AccountModel
) : Flow<List<AccountModel>> {

    override suspend fun collect(collector: FlowCollector<List<AccountModel>>) {
        source.collect(OtherAccountFilterCollector(collector, account))
    }
}
