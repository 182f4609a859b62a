/*
 * Builds AppDatabase in memory under Robolectric, which makes Room create its schema. It then
 * checks that an inserted folder comes back unchanged from the folder DAO's name query.
 */
package jp.co.weltalin.android.infrastructure.database

import androidx.room.Room
import app.mail.dto.FolderDto
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class AppDatabaseTest {
    @Test
    fun createsItsSchemaAndStoresAFolder() = runBlocking {
        // The in-memory database leaves no file behind; main-thread queries are allowed because
        // the DAO is called from the test thread.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
            .allowMainThreadQueries().build()
        val inbox = FolderDto(accountId = 1, folderId = "INBOX", name = "Inbox", unread = 2, total = 5, isSystem = true, type = "INBOX")
        db.folderDao().insert(inbox)
        // observeByName returns a flow; first() takes its current value, matched on account 1 and
        // the name Inbox rather than the folder id.
        assertEquals(inbox, db.folderDao().observeByName(1, "Inbox").first())
        db.close()
    }
}
