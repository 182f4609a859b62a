/*
 * Checks ZenvoLioMapper.toReviewInfo, which turns a server ZenvoLioResult into a ReviewSnapshot.
 * Null gives NoSnapshot. A result becomes Contents, with each string id (button targets included)
 * mapped to a Destination value and the version and forceStop passed through.
 */
package app.zenvolio

import jp.co.weltalin.android.infrastructure.models.zenvolio.ButtonContent
import jp.co.weltalin.android.infrastructure.models.zenvolio.Content
import jp.co.weltalin.android.infrastructure.models.zenvolio.ReviewButton
import jp.co.weltalin.android.infrastructure.models.zenvolio.ReviewTime
import jp.co.weltalin.android.infrastructure.models.zenvolio.ZenvoLioResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import review.Destination
import review.ReviewSnapshot

class ZenvoLioMapperTest {

    @Test
    fun noResultMeansNoSnapshot() {
        assertSame(ReviewSnapshot.NoSnapshot, ZenvoLioMapper.toReviewInfo(null))
    }

    @Test
    fun idsBecomeDestinationsAndUnknownIdsFallBackToInit() {
        // Two contents: the first has only a positive button, the second an unrecognised id and
        // both buttons, so one result covers both the missing-negative case and the unknown-id
        // case.
        val result = ZenvoLioResult(
            consecutiveDays = 3,
            time = ReviewTime("00:00:00", "23:59:59"),
            initialId = "step_1",
            contents = listOf(
                Content("step_1", "https://img", ReviewButton(ButtonContent("ok", "go_to_review"), null), true),
                Content("unknown", "https://img", ReviewButton(ButtonContent("ok", "finish"), ButtonContent("no", "step_2_negative")), false),
            ),
            version = 7,
            rePop = false,
            forceStop = true,
        )
        val snapshot = ZenvoLioMapper.toReviewInfo(result) as ReviewSnapshot.Contents
        assertSame(Destination.Step1, snapshot.initialId)
        // The id go_to_review becomes GoToReview, and the absent negative button stays null.
        assertSame(Destination.GoToReview, snapshot.contents[0].button.positiveButton.destinationId)
        assertNull(snapshot.contents[0].button.negativeButton)
        // The unrecognised id "unknown" falls back to Destination.Init instead of failing, while
        // its negative target step_2_negative still maps to Step2Negative.
        assertSame(Destination.Init, snapshot.contents[1].id)
        assertSame(Destination.Step2Negative, snapshot.contents[1].button.negativeButton!!.destinationId)
        assertEquals(7, snapshot.version)
        assertEquals(true, snapshot.forceStop)
    }
}
