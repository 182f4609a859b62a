/*
 * Tests ZenvoLioUseCaseImpl against two in-memory fakes: Store serves a fixed review snapshot, and
 * Prefs holds the consecutive-day counter and the timestamps the use case reads and writes.
 * updateDailyCount compares quotaTime with today to raise or restart the counter. loadInformation
 * picks a ReviewContent from the snapshot's flags and the requested destination, and can reset the
 * counter or stamp cacheTime as it does so. Each test asserts on both the returned content and the
 * Prefs fields that were left behind.
 */
package zenvolio

import app.digest.Luid
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import mail.model.ZenvoLioDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import prefs.PrefsStore
import review.ConsecutiveStartupDays
import review.Destination
import review.ReviewContent
import review.ReviewSnapshot
import review.ZenvoLioDates
import sync.SyncStore
import java.util.Calendar

class ZenvoLioUseCaseImplTest {

    /**
     * Both flows are MutableStateFlow, so a collector always gets the current snapshot and version
     * at once, and updateVersion is visible on the next read.
     */
    private class Store(snapshot: ReviewSnapshot, version: Int = 0) : SyncStore {
        val state = MutableStateFlow(snapshot)
        val version = MutableStateFlow(version)
        override fun observeState(): Flow<ReviewSnapshot> = state
        override fun observeVersion(): Flow<Int> = version
        override suspend fun refresh() = Unit
        override suspend fun updateVersion(version: Int) {
            this.version.value = version
        }
    }

    /** As GlobalConfig: the day count is written as sortOrder and read as version. */
    private class Prefs : PrefsStore {
        /**
         * A getter rather than a stored value, so every read of version sees the latest sortOrder.
         */
        override val version get() = sortOrder
        override var selectedAccountId = 0L
        override val isNotifyOn = false
        override val isNotifyEnabled = false
        override var pageSize = 0
        override var lastSyncTime = 0L
        override var retentionCount = 0
        override var retentionTime = 0L
        override var cacheTime = 0L
        override var syncMode = 0
        override var quotaTime = 0L
        override var sortOrder = 0
        override var folderOrder: List<Pair<Luid, String>> = emptyList()
        override var hiddenFolders: Set<String> = emptySet()
        override fun setRetention(value: Long) {
            retentionTime = value
        }
    }

    /**
     * A snapshot with one required startup day, a window from 00:00:00 to 26:59:59, no server
     * contents and version 2; only forceStop and rePop vary between tests.
     */
    private fun snapshot(forceStop: Boolean = false, rePop: Boolean = false) = ReviewSnapshot.Contents(
        consecutiveStartupDays = ConsecutiveStartupDays(1),
        date = ZenvoLioDates(ZenvoLioDate("00:00:00"), ZenvoLioDate("26:59:59")),
        initialId = Destination.Step1,
        contents = emptyList(),
        version = 2,
        rePop = rePop,
        forceStop = forceStop,
    )

    /**
     * Noon on the day that lies the given number of days back, so the day difference does not
     * shift when the test runs near midnight.
     */
    private fun daysAgo(days: Int): Long = Calendar.getInstance().apply {
        add(Calendar.DATE, -days)
        set(Calendar.HOUR_OF_DAY, 12)
    }.timeInMillis

    @Test
    fun launchOnTheNextDayCountsUpAndAGapStartsAgainAtOne() = runBlocking {
        // A count of 3 with the last launch yesterday continues the run, so the count becomes 4.
        val prefs = Prefs().apply { sortOrder = 3; quotaTime = daysAgo(1) }
        val useCase = ZenvoLioUseCaseImpl(Store(ReviewSnapshot.NoSnapshot), prefs)

        useCase.updateDailyCount()
        assertEquals(4, prefs.sortOrder)

        // A last launch three days ago breaks the run, so the count starts again at 1 rather than
        // going on to 5.
        prefs.quotaTime = daysAgo(3)
        useCase.updateDailyCount()
        assertEquals(1, prefs.sortOrder)
    }

    @Test
    fun forceStopShowsNothingAndResetsTheDayCounter() = runBlocking {
        val prefs = Prefs().apply { sortOrder = 5 }
        val content = ZenvoLioUseCaseImpl(Store(snapshot(forceStop = true)), prefs).loadInformation(Destination.Init)

        assertSame(ReviewContent.NoContent, content)
        // The counter that started at 5 is written back to 0 together with the empty content.
        assertEquals(0, prefs.sortOrder)
    }

    @Test
    fun eligibleFirstLaunchShowsTheDefaultAndStampsTheCacheTime() = runBlocking {
        val prefs = Prefs().apply { sortOrder = 1 }
        val content = ZenvoLioUseCaseImpl(Store(snapshot()), prefs).loadInformation(Destination.Init)

        assertEquals(ReviewContent.Content.createDefault(), content)
        // cacheTime starts at 0, so a positive value shows that the use case wrote it while
        // loading.
        assert(prefs.cacheTime > 0)
    }

    @Test
    fun negativeStepWithoutServerContentFallsBackToExitOnly() = runBlocking {
        // The snapshot has an empty contents list, so the negative step has no entry of its own
        // and falls back to the exit-only content.
        val content = ZenvoLioUseCaseImpl(Store(snapshot()), Prefs()).loadInformation(Destination.Step2Negative)

        assertEquals(ReviewContent.Content.createExitOnly(), content)
    }
}
