package app.cqrs

import account.AccountId
import account.AccountModel
import app.mail.repository2.AccountRepository
import kotlinx.coroutines.flow.Flow

/**
 * The accounts as the mail list reads them (the read side of the account store).
 */
class CqrsAccountUseCase(private val accountRepository: AccountRepository) {
    /** The account the app opens with; null while there is none. */
    fun getDefaultAccount(): Flow<AccountModel?> = accountRepository.getDefaultAccount()

    fun getAccounts(): Flow<List<AccountModel>> = accountRepository.getAccounts()

    fun getAccount(accountId: AccountId): Flow<AccountModel?> = accountRepository.getAccount(accountId)
}
