/*
 * Checks how MailOperationApiImpl.moveAndFlag combines an IMAP flag and an IMAP move. The
 * ImapMessageOperations object here refuses every flag and move and logs its arguments. For SPAM
 * no flag is sent and the move still runs. For other flag types the flag goes first, and if it
 * fails the move is skipped. Of the uids "7" and "x", only 7 reaches the server, so a uid that is
 * not a number is dropped before any call.
 */
package app.mail.operation

import account.AccountModel
import account.AccountType
import app.api.ApiResult
import app.emoji2.ImapSession
import app.imap.response.Response
import app.telsatro.ImapMessageOperations
import http.body.ConnectionPool
import kotlinx.coroutines.runBlocking
import mail.imap.ImapDeleteMessageApi
import mail.model.AuthenticationId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MailOperationApiImplTest {

    private val calls = mutableListOf<String>()

    // The server refuses every flag and move; each call is recorded with its folder names.
    private val server = object : ImapMessageOperations {
        // Logs the raw folder name, the flag type and the numeric uids, then fails with "flag
        // refused".
        override suspend fun updateFlag(imapSessionPool: ConnectionPool<ImapSession>, folderName: String, uids: List<Long>, flagType: String): ApiResult<Response> {
            calls += "flag $folderName $flagType $uids"
            return ApiResult.Failure("NO", "flag refused")
        }

        // Logs the source and destination raw names and the uids, then fails with "move refused".
        override suspend fun move(imapSessionPool: ConnectionPool<ImapSession>, sourceFolderName: String, destinationFolderName: String, uids: List<Long>): ApiResult<Response> {
            calls += "move $sourceFolderName $destinationFolderName $uids"
            return ApiResult.Failure("NO", "move refused")
        }
    }

    /**
     * A one-slot pool that moveAndFlag hands to the server. newInstance throws, so the test fails
     * if anything tries to open a real session.
     */
    private val pool = object : ConnectionPool<ImapSession>(1) {
        override suspend fun clean(instance: ImapSession) = Unit
        override fun destroy(instance: ImapSession) = Unit
        override fun newInstance(): ImapSession = throw UnsupportedOperationException()
        override suspend fun prepare(instance: ImapSession): ImapSession = instance
    }

    /**
     * The delete API throws, so any delete during moveAndFlag would fail the test. The trailing
     * lambda supplies the pool.
     */
    private val api = MailOperationApiImpl(server, object : ImapDeleteMessageApi {
        override suspend fun deleteMessages(imapSessionPool: ConnectionPool<ImapSession>, folderName: String, uids: List<Long>): ApiResult<Response> =
            throw UnsupportedOperationException()
    }) { pool }

    private val account = AccountModel(
        mailAddress = "a@example.com", authenticationId = AuthenticationId("yid"), name = "n", accountType = AccountType(0)
    )

    private fun moveAndFlag(flagType: String) = runBlocking {
        // "INBOX" is both the source id and the raw name. The destination has id "6" and raw name
        // "Junk", and the log shows the raw names reaching the server.
        api.moveAndFlag(account, null, listOf("7", "x"), "INBOX", "INBOX", "6", "Junk", flagType, null)
    }

    @Test
    fun spamIsNotFlaggedOnImapButStillMoved() {
        val result = moveAndFlag("SPAM")

        // Only the move is logged, and the call returns the move's failure.
        assertEquals(listOf("move INBOX Junk [7]"), calls)
        assertEquals("move refused", (result as ApiResult.Failure).errorMessage)
    }

    @Test
    fun aRefusedFlagSkipsTheMove() {
        val result = moveAndFlag("READ")

        // The flag failed, so no move appears in the log, and that flag failure is what the call
        // returns.
        assertEquals(listOf("flag INBOX READ [7]"), calls)
        assertTrue(result is ApiResult.Failure && result.errorMessage == "flag refused")
    }
}
