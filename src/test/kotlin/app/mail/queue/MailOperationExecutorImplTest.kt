/*
 * Checks MailOperationExecutorImpl.sendQueuedOperations as it runs queued actions through a
 * MailOperationApi taken from a factory lambda. Before each call the row's status is written. A
 * successful call removes the row by id, while an expired-token failure writes a failure status
 * with retry count 0 and keeps the row. The ActionQueueDao proxy records deletes and status writes
 * and throws on any other method. messageInfoDao throws on every call. So the test fails if these
 * paths touch anything beyond those two DAO methods.
 */
package app.mail.queue

import account.AccountModel
import account.AccountType
import app.api.ApiResult
import app.folder.MailAction
import app.mail.operation.MailOperationApi
import app.mail.store.ActionQueueDao
import app.mail.store.MessageInfoDao
import app.queue.QueuingMailOperation
import kotlinx.coroutines.runBlocking
import mail.model.AuthenticationId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy

class MailOperationExecutorImplTest {

    /**
     * Row ids passed to deleteByIds, in call order.
     */
    private val deletedRows = mutableListOf<Long>()
    /**
     * Each updateExecuteStatus call as (status, retry count), taken from its second and third
     * arguments; the first argument is not recorded.
     */
    private val statusWrites = mutableListOf<Pair<Int, Int>>()

    // The action queue table: records deleted row ids and (status, retry count) writes.
    private val actionQueueDao = Proxy.newProxyInstance(
        ActionQueueDao::class.java.classLoader, arrayOf(ActionQueueDao::class.java)
    ) { _, method, args ->
        when (method.name) {
            "deleteByIds" -> deletedRows += (args[0] as LongArray).toList()
            "updateExecuteStatus" -> statusWrites += (args[1] as Int) to (args[2] as Int)
            else -> throw UnsupportedOperationException(method.name)
        }
        // Unit is returned for both recorded methods, matching the DAO's suspend methods.
        Unit
    } as ActionQueueDao

    private val messageInfoDao = Proxy.newProxyInstance(
        MessageInfoDao::class.java.classLoader, arrayOf(MessageInfoDao::class.java)
    ) { _, method, _ -> throw UnsupportedOperationException(method.name) } as MessageInfoDao

    // The server answers every delete with the given result.
    private fun server(deleteResult: ApiResult<Any>) = object : MailOperationApi {
        override suspend fun delete(account: AccountModel, mailBoxId: String?, uidList: List<String>, sourceFolderId: String, folderRawName: String?) = deleteResult
        override suspend fun copy(account: AccountModel, mailBoxId: String?, uidList: List<String>, sourceFolderId: String, destinationFolderId: String?, category: String?) = throw UnsupportedOperationException()
        override suspend fun move(account: AccountModel, mailBoxId: String?, uidList: List<String>, sourceFolderId: String, sourceFolderRawName: String?, destinationFolderId: String?, destinationFolderRawName: String?, category: String?) = throw UnsupportedOperationException()
        override suspend fun flag(account: AccountModel, mailBoxId: String?, uidList: List<String>, folderId: String, folderRawName: String?, flagType: String) = throw UnsupportedOperationException()
        override suspend fun moveAndFlag(account: AccountModel, mailBoxId: String?, uidList: List<String>, sourceFolderId: String, sourceFolderRawName: String?, destinationFolderId: String?, destinationFolderRawName: String?, flagType: String, category: String?) = throw UnsupportedOperationException()
    }

    private val account = AccountModel(
        mailAddress = "a@example.com", authenticationId = AuthenticationId("yid"), name = "n", accountType = AccountType(0)
    )

    /**
     * Row id 7 comes first; it is the id that deleteByIds is expected to receive. The action type
     * is TRUNCATE's priority.
     */
    private val truncate = QueuingMailOperation(
        7L, 1L, "yid", "Trash", "uid1", MailAction.TRUNCATE.priority, 0, null, 0, "mid1", null, null, null, "Trash", null
    )

    private fun send(result: ApiResult<Any>) = runBlocking {
        // The factory lambda builds the API for the account, and the single batch holds the one
        // queued operation.
        MailOperationExecutorImpl(actionQueueDao, messageInfoDao) { server(result) }
            .sendQueuedOperations(account, "box", listOf(listOf(truncate)))
    }

    @Test
    fun aDoneActionIsRemovedFromTheQueue() {
        // sendQueuedOperations returns true after the successful delete.
        assertTrue(send(ApiResult.Success(Unit)))
        // RUNNING (1) with no retries is written before the call.
        assertEquals(listOf(1 to 0), statusWrites)
        assertEquals(listOf(7L), deletedRows)
    }

    @Test
    fun anExpiredTokenKeepsTheActionQueuedWithoutUsingARetry() {
        // The expired token still yields true, even though the server call failed.
        assertTrue(send(ApiResult.Failure("", "expired token")))
        // FAILURE (2) with the retry count reset to 0; nothing is dequeued.
        assertEquals(listOf(1 to 0, 2 to 0), statusWrites)
        assertEquals(emptyList<Long>(), deletedRows)
    }

    @Test
    fun aStarActionTheServerAcceptsIsRemovedFromTheQueue() {
        // This proxy answers every MailOperationApi method with Success, so the test does not
        // depend on which method a STAR action uses.
        val flagServer = Proxy.newProxyInstance(
            MailOperationApi::class.java.classLoader, arrayOf(MailOperationApi::class.java)
        ) { _, _, _ -> ApiResult.Success(Unit) } as MailOperationApi
        // Only the action type changes; the row id stays 7.
        val star = truncate.copy(actionType = MailAction.STAR.priority)
        assertTrue(runBlocking {
            MailOperationExecutorImpl(actionQueueDao, messageInfoDao) { flagServer }
                .sendQueuedOperations(account, "box", listOf(listOf(star)))
        })
        assertEquals(listOf(7L), deletedRows)
    }
}
