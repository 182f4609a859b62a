/*
 * Deletes the part rows of one account, passing the account's ID value to the DAO as a one-element
 * array.
 */
package app.mail

import jp.co.weltalin.android.infrastructure.database.AppDatabase
import account.AccountModel

class DeletePartDataByAccountStep(
    private val database: AppDatabase,
    private val account: AccountModel
) {

    suspend operator fun invoke() {
        database.partDao().deleteByAccountIds(longArrayOf(account.accountId.value))
    }
}
