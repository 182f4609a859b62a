/*
 * Checks that ImapNotificationRepository.getMessageList, for a child account, passes the parent's
 * account id to the NotificationDao query. The parent is found through the AccountAssociation
 * table of a real in-memory database. NotificationDao and FolderDao are proxies that return empty
 * flows, and the new-mail fetcher and the trailing lambda throw if called.
 */
package app.mail.repository

import account.AccountId
import account.AccountModel
import account.AccountType
import androidx.room.Room
import app.mail.dto.FolderDto
import app.mail.dto.NotificationDto
import app.mail.fetch.NewMailFetcher
import app.mail.store.FolderDao
import app.mail.store.NotificationDao
import app.mail.store.StoreTestDatabase
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import mail.model.AuthenticationId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class ImapNotificationRepositoryTest {
    private lateinit var db: StoreTestDatabase

    @Before
    fun open() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), StoreTestDatabase::class.java)
            .allowMainThreadQueries().build()
    }

    @After
    fun close() = db.close()

    /**
     * Builds a proxy of T whose every method returns answer(args), whatever the method.
     */
    private inline fun <reified T> stub(noinline answer: (Array<out Any?>?) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, args -> answer(args) } as T

    @Test
    fun aChildAccountResolvesSenderNamesWithItsParent() = runBlocking {
        // An Account insert whose id is the only parameter, so rows 1 and 3 below share every
        // other value.
        val account = "INSERT INTO Account (_id, mailAddress, authenticationId, name, accountType, deleteFlag, selected) VALUES (?, 'a@b', 'id', 'n', 0, 0, 0)"
        db.execute(account, 1)
        db.execute(account, 3)
        // Account 1 becomes the parent of account 3.
        db.execute("INSERT INTO AccountAssociation (parentAccountId, childAccountId) VALUES (1, 3)")
        val contactAccountIds = mutableListOf<Any?>()
        // Records the second argument of every NotificationDao call. That is the position where
        // the test expects the account id used for contact lookup.
        val notificationDao = stub<NotificationDao> { contactAccountIds += it!![1]; flowOf(emptyList<NotificationDto>()) }
        val folderDao = stub<FolderDao> { flowOf(emptyList<FolderDto>()) }
        // The fetcher and the trailing lambda both throw, so the test fails if getMessageList with
        // isRequestApi = false uses either one.
        val repository = ImapNotificationRepository(RuntimeEnvironment.getApplication(), notificationDao, folderDao,
            db.accountAssociationDao, stub<NewMailFetcher> { throw UnsupportedOperationException() }) { throw UnsupportedOperationException() }
        val child = AccountModel(AccountId(3), "c@example.com", AuthenticationId("yid"), "n", AccountType(0))
        // toList waits for the flow to finish; the stubbed flows emit once and complete, so the
        // call returns.
        repository.getMessageList(child, 10, isRequestApi = false).toList()
        // Exactly one call was made, and it passed 1L, the parent's id, not the child's 3.
        assertEquals(listOf<Any?>(1L), contactAccountIds)
    }
}
