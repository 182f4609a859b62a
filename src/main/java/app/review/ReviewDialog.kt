/*
 * Shows a review prompt as an account-bound dialog fragment. Factory.create writes the texts,
 * layout, request code and the image, button and close-button arguments into the fragment's
 * arguments. onCreateDialog reads them back to set the image and show or hide the close button. A
 * close tap reports a neutral click to the listener and dismisses. The dialog cannot be cancelled
 * by back or outside taps.
 */
package app.review

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import account.AccountModel
import androidx.core.content.res.ResourcesCompat
import app.dialog.DialogHelper
import app.dialogs.AccountDialogFragment
import app.mail.util.AppUtils
import jp.co.weltalin.android.customlog.R
import ui.reviewdialog.UiReviewDialog

class ReviewDialog : AccountDialogFragment() {

    /**
     * Built as a plain dialog that holds its layout (DialogHelper.createCustomDialog): its image and close button are
     * read at once, where an alert builds its view only when shown; the layout's buttons are the dialog's.
     */
    override fun createDialog(activity: Activity, args: Bundle?, savedState: Bundle?): Dialog {
        // The account name is taken from the arguments before the dialog is built.
        setAccountName(AppUtils.getAccountNameFromBundle(args))
        return DialogHelper.createCustomDialog(this, activity, args, savedState).also { applyDialogStyling(it) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // When the argument is absent, the default review image is used.
        val imageId = getIntArgument("args_image_resource_id", R.drawable.review_dialog_image)

        val imageView = dialog.findViewById<ImageView>(R.id.image)

        // If the drawable can't be resolved, the dialog returns early and the close-button setup
        // below is skipped.
        val drawable = ResourcesCompat.getDrawable(resources, imageId, null) ?: return dialog

        imageView.setImageDrawable(drawable)

        val canCloseButton = getBooleanArgument("args_show_closed_image_button", false)

        val closeButton = dialog.findViewById<View>(R.id.close_button)

        // The flag defaults to false, so the button is hidden unless create stored true.
        if (canCloseButton) {
            closeButton.visibility = View.VISIBLE

            closeButton.setOnClickListener {
                onCloseButtonClicked(dialog, it)
            }
        } else {
            closeButton.visibility = View.GONE
        }

        return dialog
    }

    private fun onCloseButtonClicked(dialog: Dialog, view: View) {
        // BUTTON_NEUTRAL lets the listener tell a close tap apart from the positive and negative
        // buttons. dismissAllowingStateLoss avoids an exception if the state has already been
        // saved.
        getListener().onButtonClick(dialog, this, DialogInterface.BUTTON_NEUTRAL)
        dismissAllowingStateLoss()
    }

    companion object Factory {
        fun create(
            account: AccountModel,
            uiReviewDialog: UiReviewDialog,
        ): ReviewDialog {
            val reviewDialog = ReviewDialog()

            with(reviewDialog) {
                // The argument keys here must match those read in onCreateDialog. The negative
                // button is optional, so its text and destination may be null.
                setTexts(
                    null,
                    null,
                    uiReviewDialog.positiveButton.text,
                    uiReviewDialog.negativeButton?.text,
                    null,
                )
                    .setLayoutId(R.layout.dialog_review)
                    .setRequestCode(uiReviewDialog.dialogId.code)
                    .putIntArg("args_image_resource_id", uiReviewDialog.imageResourceId)
                    .putArg("args_review_version", uiReviewDialog.version)
                    .putArg("args_review_dialog_id", uiReviewDialog.reviewDialogId.identifier)
                    .putBoolean("args_show_closed_image_button", uiReviewDialog.showClosedButton)
                    .putArg("args_positive_destination_id", uiReviewDialog.positiveButton.destinationId.identifier)
                    .putArg("args_negative_destination_id", uiReviewDialog.negativeButton?.destinationId?.identifier)
                    .setCanceledOnTouchOutside(false)
                    .putIntArg("ymail:args:max_width", uiReviewDialog.minWidth)
                    .setCancelableFlag(false)
                // These run after the builder chain. Together with setCancelableFlag and
                // setCanceledOnTouchOutside, they leave the buttons as the only way to dismiss the
                // dialog.
                accountName = account.accountName
                isCancelable = false
            }
            return reviewDialog
        }
    }
}
