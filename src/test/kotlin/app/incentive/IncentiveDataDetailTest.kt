/*
 * Checks how IncentiveDataDetail.resolve turns one fixed content block and one user record into a
 * result. With ads disabled the result is EmptyResult. A saved JSON date older than the content's
 * update date gives a first-time cognition. A closed cognition shows again, or stays hidden,
 * depending on the launched-days count. Each test builds a new detail from the shared content and
 * a user record made by user(), so no state carries from one test to the next.
 */
package app.incentive

import app.ads.AdUser
import app.log.LaunchedDays
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class IncentiveDataDetailTest {
    /**
     * Cognition fixture for the content; the content's steady slot is left null, so only the
     * cognition can show in a result.
     */
    private val frame = IncentiveDataDetail.Content.FrameData("title", "https://icon", "log")
    /**
     * The content's updateDate is 1000. The tests set the user's saved date against it: 500 is
     * older than the content, and 1000 is equal to it.
     */
    private val content = IncentiveDataDetail.Content(
        cognition = frame,
        steady = null,
        target = IncentiveDataTarget(true, ApplicationUserTarget(null, null), OsUserTarget(null, null)),
        loadUrl = "https://load",
        allowedDomains = listOf("example"),
        updateDate = IncentiveJsonUpdateDate(1000L),
    )

    /**
     * The last two constructor arguments, 35 and 100, are the same in every test, so only the four
     * parameters vary from case to case.
     */
    private fun user(adEnabled: Boolean, closedAt: Long, savedDate: Long, launchedDays: Int) = IncentiveUserData(
        AdUser(enable = adEnabled, initialized = true),
        IncentiveCognitionClosedDate(closedAt),
        IncentiveJsonUpdateDate(savedDate),
        LaunchedDays(launchedDays),
        35,
        100,
    )

    @Test
    fun userWithoutAdsGetsNothing() {
        // assertSame expects the shared EmptyResult instance itself whenever ads are disabled,
        // even though the other user fields would otherwise allow a result.
        assertSame(IncentiveResult.EmptyResult, IncentiveDataDetail(content, user(false, 0L, 0L, 1)).resolve())
    }

    @Test
    fun newJsonShowsTheCognitionForTheFirstTime() {
        // The saved date 500 is older than the content's 1000 and nothing was closed, so the
        // expected result is a cognition that is not a re-pop.
        val result = IncentiveDataDetail(content, user(true, 0L, 500L, 1)).resolve() as IncentiveResult.Content
        assertEquals(false, result.cognition!!.isRePop)
        // The result carries the content's update date, not the user's saved date of 500.
        assertEquals(1000L, result.updateDate)
    }

    @Test
    fun closedCognitionComesBackOnlyForFewLaunchDaysAfterTenDays() {
        // In both calls the saved date equals the content's 1000, so the JSON counts as already
        // seen, and only the launched days differ.
        val longAgo = 2000L
        val rePop = IncentiveDataDetail(content, user(true, longAgo, 1000L, 5)).resolve() as IncentiveResult.Content
        assertEquals(true, rePop.cognition!!.isRePop)
        // Raising launched days from 5 to 6 removes the cognition, so the cut-off lies between
        // those two values for a cognition closed at 2000.
        val hidden = IncentiveDataDetail(content, user(true, longAgo, 1000L, 6)).resolve() as IncentiveResult.Content
        assertNull(hidden.cognition)
    }
}
