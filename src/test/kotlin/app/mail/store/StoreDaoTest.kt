/*
 * Runs the DAO implementations from StoreTestDatabase against a fresh in-memory Room database for
 * each test. Account and AccountAssociation rows are written with raw SQL through execute. Each
 * test pins one rule of a query or write: an update that adds no rows, a conditional schedule
 * update, filtering out deleted parents, replacing by id, deleting by action type, saving the
 * image of a new URL, updating by full key and soft delete.
 */
package app.mail.store

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import app.mail.dto.AccountInformationDto
import app.mail.dto.ActionQueueDto
import app.mail.dto.AssortmentMessageDto
import app.mail.dto.CollaborationInfoDto
import app.mail.dto.IconImageDto
import app.mail.dto.MessageListDto
import app.mail.updateMessageListSoftDeleted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class StoreDaoTest {
    private lateinit var db: StoreTestDatabase

    @Before
    fun open() {
        // Each test gets a new database. Main-thread queries are allowed because runBlocking calls
        // the DAOs on the test thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), StoreTestDatabase::class.java)
            .allowMainThreadQueries().build()
    }

    @After
    fun close() = db.close()

    @Test
    fun updateRewritesStoredCategoriesAndInsertsNoNewRows() = runBlocking {
        val dao = db.assortmentMessageDao
        dao.insert(arrayOf(AssortmentMessageDto(1, "u1", "MAIN")))
        // Category is part of this table's primary key. Even so, the expected result is the stored
        // u1 row with its category changed, while u2, which had no row, is not added.
        dao.update(arrayOf(AssortmentMessageDto(1, "u1", "PROMOTION"), AssortmentMessageDto(1, "u2", "MAIN")))
        assertEquals(listOf(AssortmentMessageDto(1, "u1", "PROMOTION")), dao.observeByAccountId(1).first())
    }

    @Test
    fun collaborationScheduleIsWrittenOnlyWithDateAndTime() = runBlocking {
        val dao = db.collaborationInfoDao
        // The stored row starts with registration status 0 and no start date or time.
        val stored = CollaborationInfoDto(1, "u1", 0, 1, "c1", 0, null, null, null, null)
        dao.insert(arrayOf(stored))
        // A date without a time leaves the whole row unchanged, including the registration status
        // of 0.
        dao.updateCollaborationInfo(1, stored.copy(registrationStatus = 1, startDate = "2026-01-02"), "u1", "c1")
        assertEquals(listOf(stored), dao.observeByUids(1, "u1").first())
        // With both date and time present, every field of the new value is written.
        dao.updateCollaborationInfo(1, stored.copy(registrationStatus = 1, startDate = "2026-01-02", startTime = "10:00"), "u1", "c1")
        assertEquals(listOf(stored.copy(registrationStatus = 1, startDate = "2026-01-02", startTime = "10:00")), dao.observeByUids(1, "u1").first())
    }

    @Test
    fun childLinksOfADeletedParentAccountAreDropped() = runBlocking {
        // The second placeholder is deleteFlag, so account 2 below is marked deleted.
        val account = "INSERT INTO Account (_id, mailAddress, authenticationId, name, accountType, deleteFlag, selected) VALUES (?, 'a@b', 'id', 'n', 0, ?, 0)"
        db.execute(account, 1, 0)
        db.execute(account, 2, 1)
        db.execute(account, 3, 0)
        // Child 3 has two parent links, but only the parent that is not deleted is returned.
        db.execute("INSERT INTO AccountAssociation (parentAccountId, childAccountId) VALUES (1, 3), (2, 3)")
        assertEquals(listOf(1L), db.accountAssociationDao.observeByChildAccountId(3).first().map { it.parentAccountId })
    }

    @Test
    fun accountInformationWithAStoredIdReplacesThatRow() = runBlocking {
        // AccountInformation declares a foreign key to Account, so account 1 is inserted first.
        db.execute("INSERT INTO Account (_id, mailAddress, authenticationId, name, accountType, deleteFlag, selected) VALUES (1, 'a@b', 'id', 'n', 0, 0, 0)")
        val dao = db.accountInformationDao
        // With _id 0 the row gets a generated id, which is 1 in a fresh table.
        val row = AccountInformationDto(0, 1, null, "a@example.com", null, "FROM", true, null, null)
        dao.insertAccountInformation(row)
        // Inserting again with _id 1 replaces that row instead of adding a second one, so a single
        // row with the new address is expected.
        dao.insertAccountInformation(row.copy(_id = 1, mailAddress = "b@example.com"))
        assertEquals(listOf(row.copy(_id = 1, mailAddress = "b@example.com")), dao.observeByAccountId(1).first())
    }

    @Test
    fun queuedActionsOfOtherTypesSurviveADeleteByType() = runBlocking {
        val dao = db.actionQueueDao
        // With id 0 each row gets a generated id, so the rows come back in insertion order.
        fun action(uid: String, type: Int) = ActionQueueDto(0, 1, "INBOX", uid, type, 0, null, 0, null, null, null, null)
        dao.insertAndGetIds(arrayOf(action("u1", 1), action("u1", 2), action("u2", 1), action("u3", 1)))
        // Only type-1 rows for u1 and u2 are removed; u1's type-2 row and u3's row stay.
        dao.deleteByAccountUidsAndActionType(1, listOf("u1", "u2"), 1)
        assertEquals(listOf("u1" to 2, "u3" to 1), dao.observeByAccountId(1).first().map { it.uid to it.actionType })
    }

    @Test
    fun savingTheImageOfANewIconUrlStoresIt() = runBlocking {
        val dao = db.iconImageDao
        // No row exists for this URL beforehand, so the save must insert one.
        dao.saveIconImage("https://example.com/icon32.png", byteArrayOf(1, 2))
        assertEquals(listOf(IconImageDto("https://example.com/icon32.png", byteArrayOf(1, 2))), dao.observeIconsByUrls("https://example.com/icon32.png").first())
    }

    @Test
    fun messageListRowsAreUpdatedByKeyAndFilteredByFolderAndUid() = runBlocking {
        val dao = db.messageListDao
        // u1 exists in both INBOX and Sent.
        dao.insert(arrayOf(MessageListDto(1, "INBOX", "u1", 0, false), MessageListDto(1, "Sent", "u1", 1, false), MessageListDto(1, "INBOX", "u2", 2, false)))
        // The update matches the full key (1, INBOX, u1), so the Sent row keeps sort 1 and deleted
        // false.
        dao.update(arrayOf(MessageListDto(1, "INBOX", "u1", 5, true)))
        assertEquals(listOf(MessageListDto(1, "INBOX", "u1", 5, true)), dao.observeByFolderAndUids(1, "INBOX", "u1").first())
        // Deleting by uid removes u1 from every folder, leaving only u2.
        dao.deleteByUidList(1, listOf("u1"))
        assertEquals(listOf("u2"), dao.observeAll().first().map { it.uid })
    }

    @Test
    fun softDeletingAMessageListRowKeepsItMarkedDeleted() = runBlocking {
        val dao = db.messageListDao
        val row = MessageListDto(1, "INBOX", "u1", 0, false)
        dao.insert(arrayOf(row))
        // A MessageDao whose every method returns Unit; with an empty search list it has no rows
        // to write.
        val searchList = Proxy.newProxyInstance(
            MessageDao::class.java.classLoader, arrayOf(MessageDao::class.java)
        ) { _, _, _ -> Unit } as MessageDao
        updateMessageListSoftDeleted(dao, 1, listOf(row), searchList, emptyList(), isDeleted = true)
        // The row stays in the table with deleted = true and is not removed.
        assertEquals(listOf(row.copy(deleted = true)), dao.observeAll().first())
    }
}
