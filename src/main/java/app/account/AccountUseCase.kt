/*
 * Wraps AccountRepository so callers can read accounts, change which one is selected and create,
 * restore or link accounts. Reads come either as repository flows passed through unchanged, or as
 * blocking snapshots that take the first emission inside runBlocking. Writes go through
 * deleteAccounts, which is given copies that carry a changed mailAddress, selected or isDeleted
 * value, and through markAccountsDeleted with a softDeleted flag. Selection changes first clear
 * the selected flag on the current account and then set it on the target. The save and observe
 * methods create a missing account with getAccountId, then read it back by that id.
 */
package app.account

import account.AccountId
import account.AccountModel
import account.AccountType
import app.mail.AccountConfigHolder
import app.mail.util.CrashReporter
import app.repository.AccountRepository
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mail.model.AuthenticationId

/** Use Case for the account feature. */
class AccountUseCase(
    private val accountRepository: AccountRepository,
    private val accountStore: CybeVioHelper
) {
    /**
     * Updates the account mail address.
     *
     * @param accountId The account ID to update.
     * @param mailAddress The new mail address to set.
     */
    suspend fun updateAccountMailAddress(
        accountId: AccountId,
        mailAddress: String
    ) {
        // Only the first emission is read, and the method returns without writing when no account
        // has this id. The copy passed to deleteAccounts keeps every other stored field and
        // changes only mailAddress.
        val account = accountRepository.getAccountById(accountId).first() ?: return
        accountRepository.deleteAccounts(arrayOf(account.copy(mailAddress = mailAddress)))
    }

    /**
     * Finds an account by name.
     *
     * @param accountName The account name to find.
     * @return The [AccountModel] if found, or `null` otherwise.
     */
    suspend fun findByAccountName(accountName: String): AccountModel? =
        accountRepository.getAccountByAuthenticationId(authenticationId = AuthenticationId(accountName))
            .first()
            ?: accountRepository.getAccountByName(accountName).first()

    /**
     * Finds an account by ID.
     *
     * @param accountId The account ID to search for.
     * @return The [AccountModel] if found, or `null` otherwise.
     */
    fun findById(accountId: AccountId): AccountModel? = runBlocking(Dispatchers.IO) {
        // Blocks the calling thread until the repository flow emits once, running the read on the
        // IO dispatcher. The result is null when no account has this id.
        accountRepository.getAccountById(accountId).first()
    }

    /**
     * Finds the root account of the given account model.
     *
     * @param accountModel The account model whose root account should be found.
     * @return The root [AccountModel] if found, or `null` otherwise.
     */
    fun findRoot(accountModel: AccountModel): AccountModel? = runBlocking(Dispatchers.IO) {
        // Re-reads the stored account by id, then takes the last element of the first
        // getChildAccounts(child = it) emission. The result is null if the account is missing or
        // that list is empty.
        accountRepository.getAccountById(accountModel.accountId)
            .first()
            ?.let { accountRepository.getChildAccounts(child = it).first() }
            ?.lastOrNull()
    }

    fun getPrimaryAccountFlow() = accountRepository.primaryAccount

    /**
     * Read from the repository on every access; nothing is cached here.
     */
    val currentAccountYid: String?
        get() = accountRepository.activeAccountId

    /**
     * Returns the flow of all accounts.
     */
    fun getAccountListFlow(): Flow<List<AccountModel>> =
        accountRepository.allAccounts

    /**
     * Passes on the accountRoots flow; the blocking helpers below take snapshots of this same
     * flow.
     */
    fun getYahooAccountListFlow(): Flow<List<AccountModel>> =
        accountRepository.accountRoots

    /**
     * Takes a one-time snapshot of the first accountRoots emission on the IO dispatcher and blocks
     * the caller until it arrives.
     */
    fun getAllYahooAccounts(): List<AccountModel> =
        runBlocking(Dispatchers.IO) {
            accountRepository.accountRoots.first()
        }

    val listOfAllYahooAccountSorted: List<AccountModel>
        get() = runBlocking(Dispatchers.IO) {
            // Recomputed on each access. sortedBy uses String's natural, case-sensitive order, so
            // "Zed" sorts before "abc", and equal names keep their repository order.
            accountRepository.accountRoots.first().sortedBy(AccountModel::accountName)
        }

    fun getAssociatedAccounts(
        accountModel: AccountModel,
        isFindDeleteFlag: Boolean = false,
    ): List<AccountModel> =
        runBlocking {
            // The flag selects the query: true reads getDescendantAccounts and false (the default)
            // reads getParentAccounts.
            if (isFindDeleteFlag) {
                accountRepository.getDescendantAccounts(accountModel).first()
            } else {
                accountRepository.getParentAccounts(accountModel).first()
            }
        }

    fun getAccountsFlow(): Flow<List<AccountModel>> =
        accountRepository.accountList

    /**
     * A getter, so it re-reads accountIds from the repository on each access.
     */
    val accountNames get() = accountRepository.accountIds

    /**
     * Blocks through findRoot and is null when findRoot finds nothing or its result has no
     * authenticationId.
     */
    fun getAccountKey(accountModel: AccountModel): AuthenticationId? =
        findRoot(accountModel)?.authenticationId

    fun getCurrentAccountFlow() =
        accountRepository.selectedAccount

    /**
     * This method returns the Yahoo & child accounts
     *
     * @return List of all Yahoo and child accounts, sorted alphabetically.
     */
    fun getSortedListOfAssociatedAccounts(): List<AccountModel> = runBlocking {
        // Each root's own entry is followed by its getParentAccounts result, sorted by name. For
        // example, roots "b" and "a" give a, a's accounts, b, b's accounts.
        val accountList = mutableListOf<AccountModel>()
        // Sorting comes before filtering, so the kept roots stay in name order; only roots whose
        // accountType value equals the Provider.Yahoo code are kept.
        accountRepository.accountRoots.first().sortedBy(AccountModel::accountName)
            .filter { it.accountType.value == AccountType.Provider.Yahoo.code }
            .forEach { accountModel ->
                accountList.add(accountModel)
                val yid = accountModel
                accountList.addAll(
                    accountRepository.getParentAccounts(yid).first()
                        .sortedBy(AccountModel::accountName)
                )
            }
        accountList
    }

    /**
     * Hands the single model to markAccountsDeleted with softDeleted = false.
     */
    suspend fun saveAccountModel(accountModel: AccountModel) {
        accountRepository.markAccountsDeleted(listOf(accountModel), softDeleted = false)
    }

    suspend fun logoutYahooId(accountModel: AccountModel) {
        // The list is copied to a mutable one so the account itself can be appended last. The
        // whole list then goes to markAccountsDeleted with softDeleted = true.
        val list = accountRepository.getParentAccounts(accountModel).first().toMutableList()
        list.add(accountModel)
        accountRepository.markAccountsDeleted(list, softDeleted = true)
    }

    /**
     * Links [child] to [parent] when only the child is mail-address based.
     */
    suspend fun linkAccounts(
        parent: AccountModel,
        child: AccountModel
    ) {
        // Every other combination is a no-op, for example when both accounts are mail-address
        // based or neither is.
        if (!parent.isMailAddressBased && child.isMailAddressBased) {
            accountRepository.addChildAccount(parent = parent, child = child)
        }
    }

    /**
     * Deselects the current account, saves or reselects the Google account and links it to the
     * primary account when it has no child account yet.
     */
    suspend fun saveGoogleAccount(accountName: String): Flow<Triple<AccountModel, AccountModel, AccountModel?>> {
        // The previous selection is cleared before the flow is built. This happens once per call,
        // even if the returned flow is never collected.
        accountRepository.selectedAccount.first()?.let {
            accountRepository.deleteAccounts(arrayOf(it.copy(selected = false)))
        }
        val accountFlow =
            accountRepository.getAccountByName(accountName).map {
                if (it == null) {
                    val newAccount = AccountModel(
                        mailAddress = accountName,
                        authenticationId = AuthenticationId(accountName),
                        name = accountName,
                        accountType = AccountType(AccountType.Provider.Google.ordinal),
                        selected = true
                    )
                    // The id returned by getAccountId is used to read the new row back, and that
                    // read may yield null.
                    val accountId = accountRepository.getAccountId(accountModel = newAccount)
                    accountRepository.getAccountById(accountId).first()
                } else {
                    // A deleted account is restored and reselected in one write. An active account
                    // only gets selected = true.
                    if (it.isDeleted) {
                        accountRepository.deleteAccounts(
                            arrayOf(it.copy(selected = true, isDeleted = false))
                        )
                    } else {
                        accountRepository.deleteAccounts(arrayOf(it.copy(selected = true)))
                    }
                    accountRepository.getAccountById(it.accountId).first()
                }
            }
        // combine re-runs whenever either flow emits. A null account or a null primary account
        // throws IllegalStateException to the collector.
        return accountFlow.combine(accountRepository.primaryAccount) { foundAccount, foundPrimaryAccount ->
            val account = foundAccount ?: throw IllegalStateException()
            val primaryAccount = foundPrimaryAccount ?: throw IllegalStateException()
            val linkedAccount =
                accountRepository.getChildAccounts(account).first().firstOrNull()
            // linkedAccount holds the value read before addChildAccount. On the first link the
            // triple therefore carries null even though a link was just added.
            if (linkedAccount == null) {
                accountRepository.addChildAccount(
                    parent = primaryAccount,
                    child = account
                )
            }
            Triple(primaryAccount, account, linkedAccount)
        }
    }

    suspend fun saveYahooAccount(yid: String, selected: Boolean): Flow<AccountModel?> {
        // The previous selection is cleared only when selecting, and it is kept when its
        // accountName already equals yid.
        if (selected) {
            accountRepository.selectedAccount.first()?.let {
                if (it.accountName != yid) {
                    accountRepository.deleteAccounts(arrayOf(it.copy(selected = false)))
                }
            }
        }
        // Each emitted account, including null, later passes through onEach, which resolves the
        // app account store for its name and resets isTokenExpired to false.
        return accountRepository.getAccountByAuthenticationId(AuthenticationId(yid))
            .map { accountModel ->
                if (accountModel == null) {
                    val newAccount = AccountModel(
                        mailAddress = "",
                        authenticationId = AuthenticationId(yid),
                        name = yid,
                        accountType = AccountType(AccountType.Provider.Yahoo.ordinal),
                        selected = selected
                    )
                    val accountId = accountRepository.getAccountId(accountModel = newAccount)
                    accountRepository.getAccountById(accountId).first()
                } else if (!selected && !accountModel.isDeleted) {
                    accountModel
                } else {
                    // Otherwise the account is written with the requested selected value and
                    // isDeleted cleared, which also covers reviving a deleted account without
                    // selecting it.
                    val updateCount = accountRepository.deleteAccounts(
                        arrayOf(
                            accountModel.copy(
                                selected = selected,
                                isDeleted = false
                            )
                        )
                    )
                    // Descendants are restored only when the write reports a positive count. Each
                    // child gets its own deleteAccounts call with isDeleted = false.
                    if (updateCount > 0) {
                        // auto restore child accounts
                        val childAccounts =
                            accountRepository.getDescendantAccounts(accountModel).first()
                        for (childAccount in childAccounts) {
                            accountRepository.deleteAccounts(
                                arrayOf(
                                    childAccount.copy(isDeleted = false)
                                )
                            )
                        }
                    }
                    accountRepository.getAccountById(accountModel.accountId).first()
                }
            }
            .onEach { account ->
                AccountConfigHolder.resolveAccountStoreForApp(yid = account?.accountName)
                    .isTokenExpired = false
            }
    }

    /**
     * Selects the Yahoo account for [yid], creating it if needed and restoring its deleted child
     * accounts. Emits `null` when the existing account could not be updated.
     */
    fun observeYahooAccount(yid: String): Flow<AccountModel?> =
        accountRepository.selectedAccount
            .onEach {
                // Runs on every selectedAccount emission and clears the selection whenever another
                // account holds it.
                if (it != null && it.accountName != yid) {
                    accountRepository.deleteAccounts(arrayOf(it.copy(selected = false)))
                }
            }.map {
                // The account for yid is looked up again on every selection emission, not once per
                // call.
                accountRepository.getAccountByAuthenticationId(AuthenticationId(yid)).first()
            }.map { accountModel ->
                if (accountModel == null) {
                    val newAccount = AccountModel(
                        mailAddress = "",
                        authenticationId = AuthenticationId(yid),
                        name = yid,
                        accountType = AccountType(AccountType.Provider.Yahoo.ordinal),
                        selected = true
                    )
                    val accountId = accountRepository.getAccountId(accountModel = newAccount)
                    accountRepository.getAccountById(accountId).first()
                } else {
                    val updateCount = accountRepository.deleteAccounts(
                        arrayOf(
                            accountModel.copy(selected = true, isDeleted = false)
                        )
                    )
                    // When the write reports no change, null is emitted and the descendants are
                    // left untouched.
                    if (updateCount <= 0) {
                        return@map null
                    }
                    val childAccounts =
                        accountRepository.getDescendantAccounts(accountModel).first()
                    // Descendants are restored with markAccountsDeleted(softDeleted = false) in
                    // one call, rather than one write per child.
                    if (!childAccounts.isNullOrEmpty()) {
                        accountRepository.markAccountsDeleted(
                            accountModelList = childAccounts,
                            softDeleted = false
                        )
                    }
                    accountRepository.getAccountById(accountModel.accountId).first()
                }
            }

    /**
     * Emits the first child of each getChildAccounts emission, or null when the list is empty.
     */
    fun observeAssociatedAccounts(accountModel: AccountModel): Flow<AccountModel?> =
        accountRepository.getChildAccounts(accountModel).map { it.firstOrNull() }

    suspend fun switchSelectedAccount(accountModel: AccountModel) {
        accountRepository.selectedAccount.first()?.let {
            // Comparing accountId.value makes reselecting the current account an early return,
            // skipping both writes and the CrashReporter update.
            if (accountModel.accountId.value == it.accountId.value) {
                return
            }
            accountRepository.deleteAccounts(arrayOf(it.copy(selected = false)))
        }
        accountRepository.deleteAccounts(arrayOf(accountModel.copy(selected = true)))

        // Called after both writes, so the crash reporter sees the newly selected account.
        CrashReporter.updateUserId(accountStore, accountModel)
    }

    fun launchSwitchSelectedAccount(
        accountModel: AccountModel,
        dispatcher: CoroutineDispatcher,
        callback: SwitchCallback?
    ) {
        // GlobalScope ties the work to no lifecycle, so it keeps running after the caller is gone.
        // Unlike switchSelectedAccount, there is no same-account check, so reselecting the current
        // account clears and then sets its flag again.
        GlobalScope.launch(dispatcher) {
            accountRepository.selectedAccount.first()?.let {
                accountRepository.deleteAccounts(arrayOf(it.copy(selected = false)))
            }
            accountRepository.deleteAccounts(arrayOf(accountModel.copy(selected = true)))

            CrashReporter.updateUserId(accountStore, accountModel)
            // Invoked on the given dispatcher only after all writes finish, and skipped if any of
            // them throws.
            callback?.onSwitched()
        }
    }

    /**
     * Lets callers of launchSwitchSelectedAccount learn when the background switch has completed.
     */
    interface SwitchCallback {
        fun onSwitched()
    }
}
