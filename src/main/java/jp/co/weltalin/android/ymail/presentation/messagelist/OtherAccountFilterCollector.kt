/*
 * Removes the given account from each emitted account list before forwarding the list.
 */
package jp.co.weltalin.android.ymail.presentation.messagelist

import account.AccountModel
import kotlinx.coroutines.flow.FlowCollector

public class OtherAccountFilterCollector<T>(
    private val collector: FlowCollector<List<AccountModel>>,
    private val account: AccountModel
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Matching uses accountId.value only, so every entry with that id is removed, whatever its
        // other fields.
        collector.emit((value as Iterable<AccountModel>).filter { it.accountId.value != account.accountId.value })
    }
}
