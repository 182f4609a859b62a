/*
 * Builds and shows the two dialogs of the automatic organization flow. The start dialog is shown
 * on the message list screen and is logged through Tracker. The result dialog picks its message
 * from the notification settings held in AccountConfigHolder. The object keeps no state of its
 * own.
 */
package app.dialogs2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.dialogs.Dialogs
import app.dialogs.MessageDialogBuilder
import app.mail.AccountConfigHolder
import app.util.ScreenUtils
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageListActivity

object AutoOrganizationDialogs {
    // Automatic organization dialog
    private fun createAutoOrganizationDialog(activity: FragmentActivity): MessageDialogBuilder {
        val builder = Dialogs.createBaseDialog(
            R.string.auto_organization_start_dialog_title,
            null,
            R.string.auto_organization_cannot_use_pro_account_button,
            "x", 1123
        ).setLayoutResId(R.layout.dialog_layout_auto_organization)
            .setShowTitle(false)
            .setShowCloseButton(false)
            .putInt("ymail:args:max_width", ScreenUtils.getShorterSide(activity))
            .putInt("ymail:args:override_theme", 6)
        builder.putBoolean("ymail:args:force_apply_layout_title_color", true)
        return builder
    }

    /**
     * The checks run in order. Notifications off gives message 3. With the flag true and
     * notification not enabled, the result is message 1. Anything else gives message 2. Example:
     * isNotifyOn true, isNotifyEnabled false and flag true give message 1, while the same settings
     * with the flag false give message 2.
     */
    private fun dialogMessageId(isTelreBexEnabled: Boolean): Int {
        return if (!AccountConfigHolder.config.isNotifyOn) {
            R.string.auto_organization_result_message_3
        } else if (isTelreBexEnabled && !AccountConfigHolder.config.isNotifyEnabled) {
            R.string.auto_organization_result_message_1
        } else {
            R.string.auto_organization_result_message_2
        }
    }

    @JvmStatic
    fun showStartDialog(activity: YMailMessageListActivity) {
        val builder = createAutoOrganizationDialog(activity)
        builder.show(activity)
        val tracker = Tracker.getInstance(YMailApplication.getApplication())
        // The event is sent after show() is called, under the activity's screen name, with the
        // "show" action.
        tracker.sendEventLog(activity.screen, "start_automatic_organization_dialog", "show", null, null, false)
    }

    @JvmStatic
    fun showResultDialog(fragment: Fragment, optimize: Boolean) {
        val messageId = dialogMessageId(optimize)
        Dialogs.showFragmentDialogWithCode(
            fragment,
            R.string.auto_organization_dialog_title,
            messageId, null, -135
        )
    }
}
