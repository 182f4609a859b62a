/*
 * Checks QueuingMailOperationRepositoryImpl.loadQueuedOperations over an action queue kept in
 * memory. It reads the rows through observeActionsByAccountAndStatus and deletes, through
 * deleteByIds, the older action that a later opposite action on the same uid cancels. The rows
 * left over are returned as batches of operations carrying the account's authentication id.
 */
package app.mail.queue

import account.AccountModel
import account.AccountType
import app.folder.MailAction
import app.mail.model.ActionQueueWithFolderRawName
import app.mail.store.ActionQueueDao
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import mail.model.AuthenticationId
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

class QueuingMailOperationRepositoryImplTest {

    /**
     * The table contents. Each status query emits a copy of this list taken at call time, and
     * deleteByIds removes rows from it.
     */
    private val rows = mutableListOf<ActionQueueWithFolderRawName>()
    private val deleted = mutableListOf<Long>()

    // An action queue table held in memory: the status query reads it, deleteByIds removes rows.
    private val dao = Proxy.newProxyInstance(
        ActionQueueDao::class.java.classLoader, arrayOf(ActionQueueDao::class.java)
    ) { _, method, args ->
        when (method.name) {
            "observeActionsByAccountAndStatus" -> flowOf(rows.toList())
            "deleteByIds" -> {
                // The ids come in as a LongArray and are recorded, then the matching rows are
                // dropped from the table.
                val ids = (args[0] as LongArray).toList()
                deleted += ids
                rows.removeAll { it.id in ids }
                Unit
            }
            else -> throw UnsupportedOperationException(method.name)
        }
    } as ActionQueueDao

    /**
     * Only the id and the action vary; every row has uid "uid1", so READ and UNREAD act on the
     * same message.
     */
    private fun row(id: Long, action: MailAction) = ActionQueueWithFolderRawName(
        id, 1L, "Inbox", "uid1", action.priority, 0, null, 0, "mid1", null, null, null, "INBOX", null
    )

    private val account = AccountModel(
        mailAddress = "a@example.com", authenticationId = AuthenticationId("yid"), name = "n",
        accountType = AccountType(0)
    )

    @Test
    fun anOlderReadUndoneByALaterUnreadIsDeletedAndOnlyTheUnreadIsSent() {
        // The ids set the order: READ (1) is older than UNREAD (2).
        rows += row(1, MailAction.READ)
        rows += row(2, MailAction.UNREAD)

        val batches = runBlocking { QueuingMailOperationRepositoryImpl(dao).loadQueuedOperations(account) }

        // Only the older READ is deleted; the UNREAD is not.
        assertEquals(listOf(1L), deleted)
        assertEquals(listOf(2L), batches.flatten().map { it.rowId })
        // The authentication id "yid" comes from the account, since the queue rows themselves
        // carry none.
        assertEquals("yid", batches.flatten().single().authenticationId)
    }
}
