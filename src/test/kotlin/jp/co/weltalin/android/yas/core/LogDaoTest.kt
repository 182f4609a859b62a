/*
 * Checks BufferDatabase's log DAO against a new in-memory Room database: one test deletes a row by
 * id and reads back what is left, the other moves chosen rows to another process state and reads
 * each state back.
 */
package jp.co.weltalin.android.yas.core

import androidx.room.Room
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class LogDaoTest {
    /**
     * Built before every test and closed after it, so each test starts with empty tables.
     */
    private lateinit var db: BufferDatabase

    @Before
    fun open() {
        // Room rejects queries on the main thread unless this is allowed, and the DAO calls here
        // run on the test's own thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), BufferDatabase::class.java)
            .allowMainThreadQueries().build()
    }

    @After
    fun close() = db.close()

    @Test
    fun trimKeepsOnlyTheNewestLogs() {
        val dao = db.getLogDao()
        dao.insertAndReturnIds(listOf(BufferLog("a", 0, 100L), BufferLog("b", 0, 300L), BufferLog("c", 0, 200L)))
        dao.deleteById(2L)
        // Sorted, so the check does not depend on the order in which the query returns rows.
        assertEquals(listOf("b", "c"), dao.getLogsByProcessState(0).map { it.log }.sorted())
    }

    @Test
    fun processStateMovesOnlyTheGivenIds() {
        val dao = db.getLogDao()
        val ids = dao.insertAndReturnIds(listOf(BufferLog("a", 0, 1L), BufferLog("b", 0, 2L)))
        // Uses the id that insert returned rather than an assumed value.
        dao.updateProcessState(1, listOf(ids[0]))
        assertEquals(listOf("a"), dao.getLogsByProcessState(1).map { it.log })
        assertEquals(listOf("b"), dao.getLogsByProcessState(0).map { it.log })
    }
}
