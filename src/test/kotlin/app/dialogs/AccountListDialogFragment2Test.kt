/*
 * Shows AccountListDialogFragment2 over a host activity, with a target fragment, and checks the
 * text built from its "list" argument and the result codes it passes to the target's
 * onActivityResult.
 */
package app.dialogs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog

/**
 * The dialog of accounts left after a token migration run: it lists them and answers its target
 * fragment, as V2TokenMigrationFragment shows it.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class AccountListDialogFragment2Test {

    /**
     * Records each request code and result code that the dialog sends back.
     */
    class Target : Fragment() {
        /**
         * Pairs of request code and result code, in the order they arrive.
         */
        val results = mutableListOf<Pair<Int, Int>>()

        @Deprecated("as the dialog answers")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            results += requestCode to resultCode
        }
    }

    /**
     * The target is added with commitNow before it becomes the dialog's target, so it is attached
     * when the dialog answers; idling the looper then runs the show transaction.
     */
    private fun show(accounts: Array<String>): Pair<Target, android.app.Dialog> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val target = Target()
        activity.supportFragmentManager.beginTransaction().add(target, "target").commitNow()
        val dialog = AccountListDialogFragment2()
        // The account names go in under the "list" key.
        dialog.arguments = android.os.Bundle().apply { putStringArray("list", accounts) }
        @Suppress("DEPRECATION")
        dialog.setTargetFragment(target, 1)
        dialog.show(activity.supportFragmentManager, "-131")
        shadowOf(Looper.getMainLooper()).idle()
        return target to ShadowDialog.getLatestDialog()
    }

    @Test
    fun listsEachAccountOnItsOwnLineAndConfirmAnswersOk() {
        val (target, dialog) = show(arrayOf("a", "b"))

        // Each account name is prefixed with a katakana middle dot (U+30FB), and the lines are
        // joined by a newline with none after the last.
        assertEquals("\u30fba\n\u30fbb", dialog.findViewById<TextView>(R.id.scrollable_description).text.toString())
        dialog.findViewById<TextView>(R.id.positive_button).performClick()

        assertEquals(listOf(1 to Activity.RESULT_OK), target.results)
    }

    @Test
    fun cancelAnswersTheNegativeButtonCodeNotResultCanceled() {
        val (target, dialog) = show(arrayOf("a"))

        dialog.findViewById<TextView>(R.id.negative_button).performClick()

        // -2 is DialogInterface.BUTTON_NEGATIVE, which differs from Activity.RESULT_CANCELED (0).
        assertEquals(listOf(1 to -2), target.results)
    }
}
