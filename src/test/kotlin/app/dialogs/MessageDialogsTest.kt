/*
 * Shows dialog fragments from app.dialogs in a Robolectric activity and checks three of them. For
 * the confirm dialog it checks the request code, the reaction to outside touches and the title;
 * for the date picker, its lower bound; for the time picker, how a cancel is reported.
 */
package app.dialogs

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class MessageDialogsTest {

    private fun activity(): FragmentActivity =
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun confirmDialogKeepsItsCodeAndIgnoresOutsideTouches() {
        val activity = activity()
        val dialog = ConfirmDialogFragment.create()
        dialog.showInActivity(activity, "confirm")
        shadowOf(Looper.getMainLooper()).idle()

        // The test fixes the request code at 1147, the value results are matched against.
        assertEquals(1147, dialog.requestCode)
        val shown = ShadowDialog.getLatestDialog()
        // A touch outside the dialog must not dismiss it.
        assertFalse(shadowOf(shown).isCancelableOnTouchOutside)
        assertEquals(activity.getString(R.string.confirm_restore_subscription_title),
            shadowOf(shown).title.toString())
    }

    @Test
    fun datePickerLetsTodayBeChosen() {
        val activity = activity()
        val before = System.currentTimeMillis()
        // Both listeners are null; the year, month 0 and day only preset the date shown, while the
        // minimum is set separately.
        DatePickerDialogFragment(null, null, 2026, 0, 1).show(activity.supportFragmentManager, "date")
        shadowOf(Looper.getMainLooper()).idle()

        val picker = (ShadowDialog.getLatestDialog() as DatePickerDialog).datePicker
        // The minimum is one second before the moment the dialog was built, not midnight.
        assertTrue(picker.minDate >= before - 1000)
        assertTrue(picker.minDate <= System.currentTimeMillis() - 1000)
    }

    @Test
    fun timePickerCancelGoesToTheCancelListener() {
        val activity = activity()
        var cancelled = 0
        // The second argument receives button clicks, and only BUTTON_NEGATIVE is counted.
        TimePickerFragment(null, { _, which -> if (which == DialogInterface.BUTTON_NEGATIVE) cancelled++ }, 9, 30)
            .show(activity.supportFragmentManager, "time")
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idle again, so the callbacks the click dispatches run before the count is checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, cancelled)
    }
}
