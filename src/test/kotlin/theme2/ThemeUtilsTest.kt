/*
 * Runs ThemeUtils colour helpers under Robolectric: applyAlpha multiplies a colour's existing
 * alpha by the given one, and isLightColor reports white as light but black and fully transparent
 * as not.
 */
package theme2

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class ThemeUtilsTest {

    @Test
    fun applyAlphaScalesTheColorsOwnAlpha() {
        val color = Color.argb(128, 10, 20, 30)

        // Worked number: 128 × 128 / 255 is about 64, so the alpha drops to 64 while red, green
        // and blue stay 10, 20 and 30.
        assertEquals(Color.argb(64, 10, 20, 30), ThemeUtils.applyAlpha(color, 128))
    }

    @Test
    fun transparentIsNeverLight() {
        assertTrue(ThemeUtils.isLightColor(Color.WHITE))
        assertFalse(ThemeUtils.isLightColor(Color.TRANSPARENT))
        assertFalse(ThemeUtils.isLightColor(Color.BLACK))
    }
}
