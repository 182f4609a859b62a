/*
 * Checks that DatabaseFolderIdLambda moves an account's rows from folder "Inbox" to "Trash" across
 * several DAOs. For each table it deletes the old rows before writing the moved copies. With the
 * final flag true, the message-list and search-list rows come out marked deleted. Every DAO is a
 * proxy from recorder() that logs "Dao.method" to one shared list. Rows passed to insert* or
 * update methods are also collected, so the test can check the order across tables and the exact
 * rows written.
 */
package app.mail

import app.mail.dto.AddressDto
import app.mail.dto.MessageListDto
import app.mail.dto.SearchListDto
import app.mail.store.MailAddressDao
import app.mail.store.MessageDao
import app.mail.store.MessageFlagDao
import app.mail.store.MessageInfoDao
import app.mail.store.MessageListDao
import app.mail.store.PartDao
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

class DatabaseFolderIdLambdaTest {

    /**
     * One log shared by all DAOs, so the order of calls between tables is kept.
     */
    private val calls = mutableListOf<String>()
    private val written = mutableListOf<Any?>()

    // Each DAO records "<dao>.<method>" in one shared log; writes keep their rows for checking.
    private inline fun <reified T> recorder(): T = Proxy.newProxyInstance(
        T::class.java.classLoader, arrayOf(T::class.java)
    ) { _, method, args ->
        calls += "${T::class.java.simpleName}.${method.name}"
        // The rows are taken from the first argument as an array; any other call adds only its
        // name to the log.
        if (method.name.startsWith("insert") || method.name == "update") {
            written.addAll(args[0] as Array<*>)
        }
        Unit
    } as T

    @Test
    fun movesEachTablesRowsToTheNewFolderDeletingTheOldRowsFirst() {
        // The info, flag and part lists are empty, so only the address, list and search rows
        // appear in written.
        val address = AddressDto(accountId = 1, folderId = "Inbox", uid = "u1", addressType = 1, name = "n", mailAddress = "a@example.com")
        val listRow = MessageListDto(1, "Inbox", "u1", 0, false)
        val searchRow = SearchListDto(1, "u1", "Inbox", 0, false)

        runBlocking {
            DatabaseFolderIdLambda(
                recorder<MailAddressDao>(), 1, "Inbox", listOf(address),
                recorder<MessageInfoDao>(), emptyList(),
                recorder<MessageFlagDao>(), emptyList(),
                recorder<PartDao>(), emptyList(),
                recorder<MessageListDao>(), listOf(listRow),
                recorder<MessageDao>(), listOf(searchRow),
                "Trash", true
            )()
        }

        // Only the address calls are pinned to fixed positions. The others are checked relative to
        // each other: each write must come right after its table's delete.
        assertEquals("MailAddressDao.deleteByAccountFolderAndUids", calls[0])
        assertEquals("MailAddressDao.insertAddresses", calls[1])
        assertEquals(calls.indexOf("MessageListDao.deleteByUidList") + 1, calls.indexOf("MessageListDao.update"))
        // Search-list rows are deleted and rewritten through MessageDao, not through a separate
        // DAO.
        assertEquals(calls.indexOf("MessageDao.deleteByAccountAndUidList") + 1, calls.indexOf("MessageDao.insertMessages"))
        // Each moved row is a copy with only the folder changed, plus deleted = true for list and
        // search rows; address rows keep no deleted flag. The rows appear in DAO call order.
        assertEquals(
            listOf(
                address.copy(folderId = "Trash"),
                listRow.copy(folderId = "Trash", deleted = true),
                searchRow.copy(folderId = "Trash", deleted = true),
            ),
            written
        )
    }
}
