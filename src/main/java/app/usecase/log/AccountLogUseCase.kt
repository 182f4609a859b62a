/*
 * Wraps an AccountRepository: accountLogData passes on whatever getAccounts() emits, and
 * saveAccountLog hands the account to the repository's loadAccountConfig.
 */
package app.usecase.log

import account.AccountModel
import account.repository.AccountRepository
import app.log.AccountLogData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

class AccountLogUseCase(
    private val accountLogRepository: AccountRepository
) {

    /**
     * リポジトリが持つアカウントのログデータを流す。
     */
    val accountLogData: Flow<AccountLogData?> = flow {
        // The flow builder is cold, so getAccounts() is called again on every collection.
        emitAll(accountLogRepository.getAccounts())
    }

    /**
     * ログを保存する
     *
     * @param account 対象アカウント。
     */
    suspend fun saveAccountLog(account: AccountModel) {
        accountLogRepository.loadAccountConfig(account)
    }
}
