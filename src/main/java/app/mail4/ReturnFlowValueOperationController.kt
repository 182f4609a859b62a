/*
 * Gives blocking, static entry points onto AccountUseCase's suspending and Flow-based account
 * calls, each wrapped in runBlocking so that callers without coroutines get a plain value. Calls
 * that return a Flow are reduced to their first emitted value; the others return the suspending
 * result directly. Each call blocks the calling thread until the work finishes.
 */
package app.mail4

import account.AccountModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import app.account.AccountUseCase

object ReturnFlowValueController {

/**
 * AccountUseCase.saveYahooAccountの同期処理ラッパ
 */
@JvmStatic
fun saveYahooAccount(accountName: String, asPrimeAccount: Boolean, accountUseCase: AccountUseCase): AccountModel? {
    return runBlocking {
        val accountFlow = accountUseCase.saveYahooAccount(accountName, asPrimeAccount)
        accountFlow.first()
    }
}

@JvmStatic
fun getLoginYahooAccounts(accountUseCase: AccountUseCase): List<AccountModel?> {
    return runBlocking { accountUseCase.getAllYahooAccounts() }
}

@JvmStatic
fun getSelectedAccountModel(accountUseCase: AccountUseCase): AccountModel? {
    // Some wrappers run their block on Dispatchers.IO and others on runBlocking's own thread; in
    // both cases the caller waits for the result.
    return runBlocking(Dispatchers.IO) { accountUseCase.getCurrentAccountFlow().first() }
}

@JvmStatic
fun getAllAccountModels(accountUseCase: AccountUseCase): List<AccountModel?> {
    return runBlocking(Dispatchers.IO) { accountUseCase.getSortedListOfAssociatedAccounts() }
}

@JvmStatic
fun getAccountModel(accountUseCase: AccountUseCase, accountName: String): AccountModel? {
    return runBlocking(Dispatchers.IO) { accountUseCase.findByAccountName(accountName) }
}

@JvmStatic
fun getAssociatedAccountNames(accountUseCase: AccountUseCase, accountModel: AccountModel): List<String> {
    return runBlocking(Dispatchers.IO) {
        // Each associated account is turned into its masked address via getMaskedMailAddress(17),
        // so only those strings are returned.
        accountUseCase.getAssociatedAccounts(accountModel).map { it.getMaskedMailAddress(17) }
    }
}


@JvmStatic
fun logout(accountModel: AccountModel, accountUseCase: AccountUseCase) {
    runBlocking(Dispatchers.IO) {
        when {
            // Mail-address-based accounts are saved again instead of being logged out; every other
            // account goes through logoutYahooId.
            accountModel.isMailAddressBased -> accountUseCase.saveAccountModel(
                accountModel
            )
            else -> accountUseCase.logoutYahooId(accountModel)
        }
    }
}

@JvmStatic
fun getLoginImapAccounts(accountUseCase: AccountUseCase): List<AccountModel> {
    return runBlocking { accountUseCase.getAccountListFlow().first() }
}
}
