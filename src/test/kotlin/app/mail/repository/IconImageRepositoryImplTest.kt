/*
 * Runs IconImageRepositoryImpl.reloadAll against a real in-memory Room database and expects that,
 * of two stored icons differing only in their _48 and _96 size suffix, only the _96 one remains.
 */
package app.mail.repository

import androidx.room.Room
import app.mail.dto.IconImageDto
import app.mail.store.StoreTestDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/**
 * Robolectric supplies the Android context for Room, with Conscrypt off and a plain Application
 * instead of the app's own.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class IconImageRepositoryImplTest {
    private lateinit var db: StoreTestDatabase

    @Before
    fun open() {
        // Each test gets a fresh in-memory database. Main-thread queries are allowed because
        // runBlocking calls the DAO on the test thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), StoreTestDatabase::class.java)
            .allowMainThreadQueries().build()
    }

    @After
    fun close() = db.close()

    @Test
    fun reloadDropsIconsOfTheUnusedSize() = runBlocking {
        val dao = db.iconImageDao
        dao.saveIcons(arrayOf(IconImageDto("https://x/a_48.png"), IconImageDto("https://x/a_96.png")))
        IconImageRepositoryImpl(dao).reloadAll()
        // observeIcons().first() reads the table once after the reload.
        assertEquals(listOf("https://x/a_96.png"), dao.observeIcons().first().map { it.url })
    }
}
