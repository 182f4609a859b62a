/*
 * Returns an account's filter list state by delegating to the message filter use case. The call
 * runs synchronously on the caller's thread.
 */
package jp.co.weltalin.android.ymail.presentation.filter

import account.AccountModel
import androidx.lifecycle.ViewModel
import app.filter.MiffyFilterItem
import mail.browsing.MessageFilterUseCase

class FilterListViewModel(private val filterUseCase: MessageFilterUseCase) : ViewModel() {
    // フィルター一覧を取得
    fun getFilters(account: AccountModel): MiffyFilterItem {
        return filterUseCase.getFilterMiffyState(account)
    }
}
