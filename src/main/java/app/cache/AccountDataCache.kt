/*
 * Keeps per-account filter results and filter items in two LRU caches of three entries each, keyed
 * by account id, with no second level behind them.
 */
package app.cache

import account.AccountId
import account.AccountModel
import app.filter.FilterExistResult
import app.filter.MiffyFilterItem

/**
 * アカウントごとのデータキャッシュ
 */
internal object AccountDataCache {
    /**
     * アカウントごとのフィルタ結果
     */
    private val dataCache = TwoLevelCache<AccountId, FilterExistResult>(3)

    /**
     * アカウントごとのフィルタ対象
     */
    private val itemCache = TwoLevelCache<AccountId, MiffyFilterItem>(3)

    fun getItem(account: AccountModel): MiffyFilterItem {
        // A miss returns a default-constructed item instead of null, and that item is not cached.
        return itemCache.get(account.accountId) ?: MiffyFilterItem()
    }

    fun putData(account: AccountModel, data: FilterExistResult) {
        dataCache.put(account.accountId, data)
    }

    fun putItem(account: AccountModel, item: MiffyFilterItem) {
        itemCache.put(account.accountId, item)
    }
}
