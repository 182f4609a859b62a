/*
 * Deletes an account's part rows inside a Room transaction, on a database obtained from
 * DatabaseManager, so the step's writes commit or roll back together.
 */
package app.mail

import android.content.Context
import account.AccountModel
import androidx.room.withTransaction
import app.mail.util.DatabaseManager

class DeletePartDataByAccountAction(
    private val context: Context,
    private val account: AccountModel
) {

    suspend operator fun invoke() {
        val database = DatabaseManager.buildDatabase(context)
        database.withTransaction { DeletePartDataByAccountStep(database, account).invoke() }
    }
}
