/*
 * Exposes stored accounts as flows of AccountModel by mapping DAO rows through toAccount. The
 * plain queries re-emit whenever the account table emits. The association-based queries read each
 * linked account only once per association emission, so they re-emit when associations change but
 * not when a linked account's row changes.
 */
package app.repository.cqrs

import account.AccountId
import account.AccountModel
import app.mail.dto.toAccount
import app.mail.repository2.AccountRepository
import app.mail.store.AccountAssociationDao
import app.mail.store.AccountDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

class CqrsAccountRepository(
    private val accountDao: AccountDao,
    private val accountAssociationDao: AccountAssociationDao
) : AccountRepository {
    override fun getDefaultAccount(): Flow<AccountModel?> = accountDao.observeFirstAccount()
        .map { dto ->
            dto?.let { it.toAccount() }
        }

    /**
     * For each association, suspends until the child account's flow emits and keeps that one
     * value. Children whose row is null are dropped, so the list can be shorter than the
     * association list.
     */
    override fun getChildFolders(parentId: AccountId): Flow<List<AccountModel>> {
        return accountAssociationDao.observeAllByParentAccountId(parentId.value)
            .map { accountAssociations ->
                accountAssociations.map { accountDao.observeAccountById(it.childAccountId).first() }
            }.map { accounts ->
                accounts.filterNotNull().map { it.toAccount() }
            }
    }

    /**
     * Looks up associations where the given id is the child, and resolves their parent accounts in
     * order. The first parent found is returned, or null if there is none.
     */
    override fun getAccount(accountId: AccountId): Flow<AccountModel?> {
        return accountAssociationDao.observeByChildAccountId(accountId.value)
            .map { accountAssociations ->
                accountAssociations
                    .mapNotNull { accountDao.observeAccountById(it.parentAccountId).firstOrNull() }
                    .firstOrNull()
                    ?.let { it.toAccount() }
            }
    }

    override fun getAccounts(): Flow<List<AccountModel>> = accountDao.observeAccounts()
        .map { dtos ->
            dtos.map { dto ->
                dto.toAccount()
            }
        }
}
