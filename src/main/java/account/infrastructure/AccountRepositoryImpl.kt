/*
 * Maps stored account rows, parent/child account associations and mailbox information into domain
 * models, and writes changes back through the DAOs. Each query wraps a DAO flow in a small private
 * Flow class that re-emits every upstream value after converting it with toAccount or
 * toAccountInformation. The association queries run in two stages: an inner flow turns each
 * association into a one-shot account lookup by id, and a second flow drops missing rows and
 * converts the rest. primaryAccount reads currentYid from accountStore once, and collecting it can
 * insert an account through getAccountId and then read it back through getAccountById. Writes call
 * the DAO suspend functions directly.
 */
package account.infrastructure

import account.AccountId
import account.AccountInformation
import account.AccountModel
import account.AccountType
import app.mail.dto.AccountAssociationDto
import app.mail.dto.AccountDto
import app.mail.dto.AccountInformationDto
import app.mail.dto.toAccount
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import mail.model.AuthenticationId
import app.repository.AccountRepository
import app.mail.store.AccountAssociationDao
import app.mail.store.AccountDao
import app.mail.store.AccountInformationDao

class AccountRepositoryImpl(
    private val accountStore: CybeVioHelper,
    private val accountDao: AccountDao,
    private val accountAssociationDao: AccountAssociationDao,
    private val accountInformationDao: AccountInformationDao
) : AccountRepository {

    /**
     * Each read of this property builds a new flow. On every emission of the active-account list,
     * it picks the first row whose selected flag is true and emits null when no row is selected or
     * the list is empty.
     */
    override val selectedAccount: Flow<AccountModel?> get() = FindSelectedFlow(accountDao.observeActiveAccounts().map { dtos -> dtos.firstOrNull { it.selected } })

    /**
     * Emits null for each emission in which no row matches the name.
     */
    override fun getAccountByName(name: String): Flow<AccountModel?> = FindByNameFlow(accountDao.observeByName(name))

    /**
     * Only rows from observeActiveAccounts are included, and every emitted list is converted in
     * full.
     */
    override val accountList: Flow<List<AccountModel>> get() = FindAllFlow(accountDao.observeActiveAccounts())

    override fun getAccountByAuthenticationId(authenticationId: AuthenticationId): Flow<AccountModel?> {
        return FindByAuthenticationIdFlow(accountDao.observeByAuthenticationId(authenticationId.value))
    }

    /**
     * Unlike accountList, this is built on observeAllAccounts rather than observeActiveAccounts.
     */
    override val allAccounts: Flow<List<AccountModel>> get() = FindImapAccountsFlow(accountDao.observeAllAccounts())

    /**
     * Collecting the returned flow can write to the database, because ActiveYidFlow inserts an
     * account when no row matches.
     */
    override val primaryAccount: Flow<AccountModel?> get() {
        // The current Yahoo! ID is read once, when this property is read. If there is none, a
        // single null is emitted and the database is never observed.
        val activeYid = accountStore.currentYid ?: return flowOf(null)
        // A Yahoo! ID's row holds the ID as its authentication id (its mail address is empty).
        return ActiveYidFlow(accountDao.observeByAuthenticationId(activeYid), activeYid)
    }

    /**
     * This is the same value primaryAccount keys on, read fresh from accountStore on each access
     * without touching the database.
     */
    override val activeAccountId: String? get() {
        return accountStore.currentYid
    }

    /**
     * Looks up associations by the given account's id as the child, and emits the accounts on the
     * parent side of those associations.
     */
    override fun getChildAccounts(child: AccountModel): Flow<List<AccountModel>> {
        return FindByChildAccountMappedFlow(
            FindByChildAccountFlow(accountAssociationDao.observeByChildAccountId(child.accountId.value))
        )
    }

    /**
     * Looks up associations where the given account is the parent and emits the accounts on the
     * child side; association rows whose account is missing are dropped.
     */
    override fun getParentAccounts(parent: AccountModel): Flow<List<AccountModel>> {
        return FindByParentAccountMappedFlow(
            FindByParentAccountFlow(accountAssociationDao.observeAllByParentAccountId(parent.accountId.value))
        )
    }

    /**
     * Built on observeAccounts, which differs from the DAO sources used by accountList and
     * allAccounts.
     */
    override val accountRoots: Flow<List<AccountModel>> get() {
        return FindYahooAccountsFlow(accountDao.observeAccounts())
    }

    /**
     * Builds the association row from the two accountId values; how an existing row for the same
     * child is handled is left to the DAO method.
     */
    override suspend fun addChildAccount(parent: AccountModel, child: AccountModel) {
        accountAssociationDao.insertOverrodeOnChildAccountId(
            AccountAssociationDto(
                parentAccountId = parent.accountId.value,
                childAccountId = child.accountId.value
            )
        )
    }

    /**
     * This list comes from accountStore, not from the account table.
     */
    override val accountIds: List<String> get() = accountStore.yidList

    override fun getAccountMailboxes(accountId: AccountId): Flow<List<AccountInformation>> {
        return GetAccountInformationFlow(accountInformationDao.observeByAccountId(accountId.value))
    }

    override suspend fun saveInformation(
        accountId: AccountId,
        originalId: String?,
        mailAddress: String,
        mailAddressName: String,
        addressType: String
    ) {
        // The DTO is built positionally, so the argument order must match the
        // AccountInformationDto constructor: id 0L, then the account id, the passed values, a
        // fixed true and two nulls.
        accountInformationDao.insertAccountInformation(
            AccountInformationDto(
                0L,
                accountId.value,
                originalId,
                mailAddress,
                mailAddressName,
                addressType,
                true,
                null,
                null
            )
        )
    }

    /**
     * Writes each model back with updateAccounts instead of removing rows, so the stored values
     * are whatever the models carry; the result is the count that updateAccounts returns.
     */
    override suspend fun deleteAccounts(accountModels: Array<AccountModel>): Int {
        val updatedAccounts = accountModels.map { it.toAccountDto() }.toTypedArray()
        return accountDao.updateAccounts(*updatedAccounts)
    }

    /**
     * Soft deletion keeps the rows, clears selected and sets isDeleted in a single batch update.
     * Hard deletion removes the rows one by one and then removes the associations. For example,
     * ids [3, 7] lead to deleteAccountById(3), deleteAccountById(7) and then deleteByIds([3, 7]).
     */
    override suspend fun markAccountsDeleted(accountModelList: List<AccountModel>, softDeleted: Boolean) {
        if (softDeleted) {
            accountDao.updateAccounts(
                *accountModelList.map { it.copy(selected = false, isDeleted = true).toAccountDto() }.toTypedArray()
            )
        } else {
            // Account rows are removed before their association rows. An empty list still makes
            // one deleteByIds call with an empty array.
            accountModelList.forEach { accountDao.deleteAccountById(it.accountId.value) }
            accountAssociationDao.deleteByIds(accountModelList.map { it.accountId.value }.toLongArray())
        }
    }

    /**
     * Uses observeByParentAccountId, not the observeAllByParentAccountId source used by
     * getParentAccounts, and emits the child accounts with missing rows dropped.
     */
    override fun getDescendantAccounts(parent: AccountModel): Flow<List<AccountModel>> {
        return FindAllByParentMappedFlow(
            FindAllByParentFlow(accountAssociationDao.observeByParentAccountId(parent.accountId.value))
        )
    }

    /**
     * Always tries an insert first, so calling this for a new model creates its row. For example,
     * an insert returning 12 gives AccountId(12), while 0 or -1 falls through to a lookup by name.
     */
    override suspend fun getAccountId(accountModel: AccountModel): AccountId {
        val generatedId = accountDao.insertAccount(accountModel.toAccountDto())
        return if (generatedId > 0) {
            AccountId(generatedId)
        } else {
            // The insert was ignored, so the account already exists under this name
            val existingAccount = accountDao.observeByName(accountModel.name).firstOrNull()
            // Throws when the insert produced no id and no row with that name exists either.
            AccountId(existingAccount?._id ?: throw IllegalStateException("Account is not found."))
        }
    }

    override fun getAccountById(accountId: AccountId): Flow<AccountModel?> {
        return FindByIdFlow(accountDao.observeAccountById(accountId.value))
    }

    // Registers the active Yahoo! ID as a new account when no stored account has its name
    private inner class ActiveYidFlow(
        private val upstream: Flow<AccountDto?>,
        private val yid: String
    ) : Flow<AccountModel?> {
        /**
         * Each upstream emission is handled in order inside the collector. The class is inner
         * because the collector calls getAccountId and getAccountById on the repository.
         */
        override suspend fun collect(collector: FlowCollector<AccountModel?>) {
            upstream.collect(createCollector(
                complete = collector,
                yid = yid
            ))
        }

        private fun createCollector(
            complete: FlowCollector<AccountModel?>,
            yid: String
        ): FlowCollector<AccountDto?> {
            // An existing row is converted directly. For a null row, the account is inserted and
            // then re-read by its id, and the result is emitted even if that re-read yields null.
            return FlowCollector { accountDto ->
                val account = accountDto?.toAccount() ?: run {
                    // The new account is marked selected and gets an empty mail address; the Yahoo! ID
                    // is used as both its name and its authentication id.
                    val accountId = getAccountId(
                        AccountModel(
                            mailAddress = "",
                            authenticationId = AuthenticationId(yid),
                            name = yid,
                            accountType = AccountType(AccountType.Provider.Yahoo.ordinal),
                            selected = true
                        )
                    )
                    // Only the first value is taken, so this lookup does not keep observing the
                    // new row.
                    getAccountById(accountId).firstOrNull()
                }
                complete.emit(account)
            }
        }
    }

    /**
     * Converts every row of each emitted list, and an empty list is emitted as an empty list.
     */
    private class FindAllFlow(
        private val upstream: Flow<List<AccountDto>>
    ) : Flow<List<AccountModel>> {
        override suspend fun collect(collector: FlowCollector<List<AccountModel>>) {
            upstream.collect(FlowCollector { dtos ->
                collector.emit(dtos.map { it.toAccount() })
            })
        }
    }

    /**
     * For each association list, looks up every childAccountId one after another, taking the first
     * value of observeAccountById. A missing row stays as null in its position until the mapped
     * flow drops it.
     */
    private inner class FindAllByParentFlow(
        private val upstream: Flow<List<AccountAssociationDto>>
    ) : Flow<List<AccountDto?>> {
        override suspend fun collect(collector: FlowCollector<List<AccountDto?>>) {
            upstream.collect(FlowCollector { associations ->
                collector.emit(associations.map { accountDao.observeAccountById(it.childAccountId).firstOrNull() })
            })
        }
    }

    /**
     * Null entries are removed before conversion, so the output can be shorter than the
     * association list.
     */
    private class FindAllByParentMappedFlow(
        private val upstream: Flow<List<AccountDto?>>
    ) : Flow<List<AccountModel>> {
        override suspend fun collect(collector: FlowCollector<List<AccountModel>>) {
            upstream.collect(FlowCollector { dtos ->
                collector.emit(dtos.filterNotNull().map { it.toAccount() })
            })
        }
    }

    /**
     * A null row is emitted as null rather than skipped.
     */
    private class FindByAuthenticationIdFlow(
        private val upstream: Flow<AccountDto?>
    ) : Flow<AccountModel?> {
        override suspend fun collect(collector: FlowCollector<AccountModel?>) {
            upstream.collect(FlowCollector { dto ->
                collector.emit(dto?.toAccount())
            })
        }
    }

    /**
     * Looks up parentAccountId, not childAccountId, for each association, taking only the first
     * value of each lookup.
     */
    private inner class FindByChildAccountFlow(
        private val upstream: Flow<List<AccountAssociationDto>>
    ) : Flow<List<AccountDto?>> {
        override suspend fun collect(collector: FlowCollector<List<AccountDto?>>) {
            upstream.collect(FlowCollector { associations ->
                collector.emit(associations.map { accountDao.observeAccountById(it.parentAccountId).firstOrNull() })
            })
        }
    }

    /**
     * Drops parent rows that were not found and converts the rest.
     */
    private class FindByChildAccountMappedFlow(
        private val upstream: Flow<List<AccountDto?>>
    ) : Flow<List<AccountModel>> {
        override suspend fun collect(collector: FlowCollector<List<AccountModel>>) {
            upstream.collect(FlowCollector { dtos ->
                collector.emit(dtos.filterNotNull().map { it.toAccount() })
            })
        }
    }

    /**
     * A null row is emitted as null, so collectors see an account disappear as null.
     */
    private class FindByIdFlow(
        private val upstream: Flow<AccountDto?>
    ) : Flow<AccountModel?> {
        override suspend fun collect(collector: FlowCollector<AccountModel?>) {
            upstream.collect(FlowCollector { dto ->
                collector.emit(dto?.toAccount())
            })
        }
    }

    /**
     * A null row passes through as null.
     */
    private class FindByNameFlow(
        private val upstream: Flow<AccountDto?>
    ) : Flow<AccountModel?> {
        override suspend fun collect(collector: FlowCollector<AccountModel?>) {
            upstream.collect(FlowCollector { dto ->
                collector.emit(dto?.toAccount())
            })
        }
    }

    /**
     * Resolves childAccountId for each association with a one-shot lookup, in association order.
     */
    private inner class FindByParentAccountFlow(
        private val upstream: Flow<List<AccountAssociationDto>>
    ) : Flow<List<AccountDto?>> {
        override suspend fun collect(collector: FlowCollector<List<AccountDto?>>) {
            upstream.collect(FlowCollector { associations ->
                collector.emit(associations.map { accountDao.observeAccountById(it.childAccountId).firstOrNull() })
            })
        }
    }

    /**
     * Drops child rows that were not found and converts the rest.
     */
    private class FindByParentAccountMappedFlow(
        private val upstream: Flow<List<AccountDto?>>
    ) : Flow<List<AccountModel>> {
        override suspend fun collect(collector: FlowCollector<List<AccountModel>>) {
            upstream.collect(FlowCollector { dtos ->
                collector.emit(dtos.filterNotNull().map { it.toAccount() })
            })
        }
    }

    /**
     * Converts every row without filtering; any selection of rows is made by observeAllAccounts.
     */
    private class FindImapAccountsFlow(
        private val upstream: Flow<List<AccountDto>>
    ) : Flow<List<AccountModel>> {
        override suspend fun collect(collector: FlowCollector<List<AccountModel>>) {
            upstream.collect(FlowCollector { dtos ->
                collector.emit(dtos.map { it.toAccount() })
            })
        }
    }

    /**
     * The selection is already made upstream in selectedAccount, so this flow only converts the
     * row and passes null through.
     */
    private class FindSelectedFlow(
        private val upstream: Flow<AccountDto?>
    ) : Flow<AccountModel?> {
        override suspend fun collect(collector: FlowCollector<AccountModel?>) {
            upstream.collect(FlowCollector { dto ->
                collector.emit(dto?.toAccount())
            })
        }
    }

    /**
     * Converts every row from observeAccounts without filtering.
     */
    private class FindYahooAccountsFlow(
        private val upstream: Flow<List<AccountDto>>
    ) : Flow<List<AccountModel>> {
        override suspend fun collect(collector: FlowCollector<List<AccountModel>>) {
            upstream.collect(FlowCollector { dtos ->
                collector.emit(dtos.map { it.toAccount() })
            })
        }
    }

    /**
     * Each information row is converted with toAccountInformation, and an empty list is emitted as
     * an empty list.
     */
    private class GetAccountInformationFlow(
        private val upstream: Flow<List<AccountInformationDto>>
    ) : Flow<List<AccountInformation>> {
        override suspend fun collect(collector: FlowCollector<List<AccountInformation>>) {
            upstream.collect(FlowCollector { dtos ->
                collector.emit(dtos.map { it.toAccountInformation() })
            })
        }
    }
}
