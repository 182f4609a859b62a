/*
 * Decides when a move between the main and promotion folders should prompt for feedback or filter
 * creation, and builds the related dialogs. isPromotionMoveDue reads the shared
 * AccountConfigHolder flags and skip time. isFilterNeeded and resolveFilterCreation either pass
 * createFilter through or fall back to that check. markAndShowFeedback writes those flags before
 * showing the feedback dialog, so later checks return false. The folder dialog carries its
 * FolderModel as a serializable argument, which getFolderFromFragment reads back under the same
 * key.
 */
package app.dialogs2

import android.app.Dialog
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import account.AccountModel
import app.account6.FolderModel
import messageaction.MoveAction
import app.appeal.FolderType
import app.dialog.DialogArguments
import app.dialogs.Dialogs
import app.dialogs.MessageDialogBuilder
import app.mail.AccountConfigHolder
import app.mail.settings.ActionType
import app.mail.util.BrowserLauncher
import app.util.ScreenUtils
import telrebex.TelreBexUtils
import dialogs.DialogKeys
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailBaseActionBarActivity
import kotlin.math.abs
import ymail.folder.FolderFinder2

object FolderDialogs {
    /**
     * A true createFilter is returned unchanged. Only when it is false does the promotion move
     * check decide, so the result equals createFilter or isPromotionMoveDue.
     */
    @JvmStatic
    fun isFilterNeeded(
        sourceFolderId: String?,
        destinationFolderId: String?,
        accountModel: AccountModel,
        createFilter: Boolean
    ): Boolean {
        return if (createFilter) {
            createFilter
        } else {
            isPromotionMoveDue(sourceFolderId, destinationFolderId, accountModel)
        }
    }

    // automatic organization mail folder dialog
    private fun createFolderDialog(
        activity: FragmentActivity,
        folder: FolderModel
    ): MessageDialogBuilder {
        // This dialog sets both yes and no buttons, while the feedback dialog below sets only yes.
        val builder = Dialogs.createBaseDialog(
            R.string.automatic_organization_mail_folder_dialog_title,
            R.string.automatic_organization_mail_folder_dialog_message,
            R.string.yes, R.string.no,
            1124
        ).setLayoutResId(R.layout.dialog_layout_free)
            .setShowTitle(false).setShowCloseButton(false)
            .putInt("ymail:args:max_width", ScreenUtils.getShorterSide(activity))
            .putInt("ymail:args:override_theme", 6)
        // The folder is stored under the key that getFolderFromFragment reads, so the two keys
        // must stay the same.
        builder.putBoolean("ymail:args:force_apply_layout_title_color", true)
            .setTag("x")
            .putSerializable("ymail:args:folder_entity_data", folder)
        // The repop flag is copied into the arguments when the dialog is built, so later config
        // changes do not reach a dialog that is already built.
        val isRepop = AccountConfigHolder.config.isTelreBexMailFeedbackDialogIsRepop
        builder.putBoolean("ymail:args:mail_feedback_is_repop", isRepop)
        return builder
    }

    // automatic organization mail feedback dialog
    private fun createFeedbackDialog(activity: FragmentActivity): MessageDialogBuilder {
        val builder = Dialogs.createBaseDialog(
            R.string.automatic_organization_mail_feedback_dialog_title,
            R.string.automatic_organization_mail_feedback_dialog_message,
            R.string.yes, null, 1125
        )
            .setLayoutResId(R.layout.dialog_layout_mail_feedback)
            .setShowTitle(false).setShowCloseButton(false)
            .putInt("ymail:args:max_width", ScreenUtils.getShorterSide(activity))
            .putInt("ymail:args:override_theme", 6)
        builder.putBoolean("ymail:args:force_apply_layout_title_color", true)
        return builder
    }

    @JvmStatic
    fun getFolderFromFragment(fragment: DialogArguments<*>): FolderModel? {
        val folderModel = fragment.getSerializable(
            "ymail:args:folder_entity_data"
        )
        // The safe cast gives null for a null value or a value of another type, instead of
        // throwing.
        return folderModel as? FolderModel
    }

    // Whether a move between the main and promotion folders should show the mail feedback dialog
    @JvmStatic
    fun isPromotionMoveDue(
        sourceFolderId: String?,
        destinationFolderId: String?,
        accountModel: AccountModel
    ): Boolean {
        // Example: a move from MAIN to PROMOTION, or back, qualifies only while feedback is not
        // yet done and popping is enabled. With no skip recorded (0), it returns true. A skip
        // 90000000 ms ago returns true because that is at least 86400000, but a skip 3600000 ms
        // ago returns false. abs makes a future skip time count by its distance too.
        return if (!TelreBexUtils.isOrganizationAllowed(accountModel.accountName)) {
            false
        } else if ((FolderFinder2.isFolderOfType(
                accountModel,
                sourceFolderId,
                FolderType.MAIN
            ) && FolderFinder2.isFolderOfType(
                accountModel,
                destinationFolderId,
                FolderType.PROMOTION
            )) || (FolderFinder2.isFolderOfType(
                accountModel,
                destinationFolderId,
                FolderType.MAIN
            ) && FolderFinder2.isFolderOfType(accountModel, sourceFolderId, FolderType.PROMOTION))
        ) {
            val config = AccountConfigHolder.config
            if (config.isTelreBexMailFeedbackStatus) {
                false
            } else if (!config.isTelreBexMailFeedbackDialogPopEnable) {
                false
            } else {
                val currentTime = System.currentTimeMillis()
                val lastSkipDate = config.telreBexMailFeedbackDialogLastSkippedTime
                if (lastSkipDate == 0L) {
                    true
                } else {
                    // at least one day since the last skip
                    val remain = abs(currentTime - lastSkipDate)
                    remain >= 86400000L
                }
            }
        } else {
            false
        }
    }

    // Returns createFilter as is when there is no usable move action or when the action is a
    // promotion or unpromotion; otherwise decides with isFilterNeeded
    @JvmStatic
    fun resolveFilterCreation(
        accountModel: AccountModel,
        createFilter: Boolean,
        action: MoveAction?
    ): Boolean {
        if (action == null) return createFilter
        val to = action.getFolderFor(false) ?: return createFilter
        val fromFid = action.folder.fid ?: return createFilter
        val toFid = to.fid

        // The promotion check runs only for accounts where organization is allowed. For other
        // accounts, even PROMOTION actions reach isFilterNeeded, which still returns createFilter
        // because isPromotionMoveDue rejects such accounts.
        if (TelreBexUtils.isOrganizationAllowed(accountModel.accountName)) {
            val t = action.actionType
            if ((t == ActionType.PROMOTION || t == ActionType.UNPROMOTION)) {
                return createFilter
            }
        }
        return isFilterNeeded(fromFid, toFid, accountModel, createFilter)
    }

    // Marks the mail feedback as done and shows the feedback dialog
    @JvmStatic
    fun markAndShowFeedback(activity: FragmentActivity) {
        val config = AccountConfigHolder.config
        // While these two flags stay as set, isPromotionMoveDue returns false, so the feedback
        // prompt is not offered again.
        config.isTelreBexMailFeedbackStatus = true
        config.isTelreBexMailFeedbackDialogPopEnable = false
        showFeedbackDialog(activity)
    }

    // set onKey for dialog
    @JvmStatic
    fun setBackKeyListener(dialog: DialogInterface, onClickBackKey: Runnable) {
        (dialog as Dialog).setOnKeyListener { _: DialogInterface?, keyCode: Int, event: KeyEvent? ->
            this.onBackKey(
                onClickBackKey,
                dialog,
                keyCode,
                event
            )
        }
    }

    private fun onBackKey(
        onClickBackKey: Runnable,
        dialog: DialogInterface,
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        // The callback runs only on the release of the back key, so one press triggers it once.
        // Returning false leaves the event to the dialog's normal handling, so back may still
        // dismiss it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            onClickBackKey.run()
        }
        return false
    }

    // bind feedback link
    @JvmStatic
    fun bindFeedbackLink(activity: FragmentActivity, view: View) {
        // Nothing is bound when the view has no android.R.id.text1 TextView.
        val link = view.findViewById<TextView>(android.R.id.text1) ?: return
        link.setOnClickListener { onFeedbackClicked(activity, view) }
    }

    private fun onFeedbackClicked(activity: FragmentActivity, v: View) {
        // Clicks from activities that are not YMailBaseActionBarActivity open nothing and log
        // nothing. The screen name for the event comes from that type.
        if (activity is YMailBaseActionBarActivity) {
            val url = activity.getString(R.string.auto_organization_feedback_url)
            BrowserLauncher.openInBrowser(activity, url, 0, false, -1)

            val isRepop = AccountConfigHolder.config.isTelreBexMailFeedbackDialogIsRepop
            val tracker = Tracker.getInstance(YMailApplication.getApplication())
            val key = DialogKeys.mailFeedbackKey(isRepop)
            tracker.sendEventLog(activity.screen, key, "link", null, null, true)
        }
    }

    @JvmStatic
    fun showFolderDialog(activity: FragmentActivity, folder: FolderModel) {
        createFolderDialog(activity, folder).show(activity)
    }

    private fun showFeedbackDialog(activity: FragmentActivity) {
        createFeedbackDialog(activity).show(activity)
    }
}
