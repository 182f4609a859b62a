/*
 * Runs makeSquare on a Robolectric ShapeDrawable and checks that squaring leaves the drawable's
 * bounds untouched.
 */
package app.sendericon

import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/**
 * Robolectric supplies real Android resources; Conscrypt is switched off and a bare
 * android.app.Application serves as the application.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class SquareDrawableTest {

    /** A 40x20 company logo squared for its icon keeps the bounds it had before. */
    @Test
    fun squaringKeepsTheDrawablesBounds() {
        // The intrinsic size and the bounds are both 40x20, so any change makeSquare made to the
        // bounds would show in the assertion.
        val logo = ShapeDrawable().apply { intrinsicWidth = 40; intrinsicHeight = 20; setBounds(0, 0, 40, 20) }
        logo.makeSquare(RuntimeEnvironment.getApplication().resources)
        assertEquals(Rect(0, 0, 40, 20), logo.bounds)
    }
}
