/*
 * Shows a confirmation dialog that lists the strings from the "list" argument, one per line with a
 * middle dot in front of each. It reports the user's choice to the target fragment through
 * onActivityResult and then dismisses. onCreateDialog inflates the layout, fills its text views,
 * and wires valueView to confirm and subtitleView to cancel.
 */
package app.dialogs

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import app.R
import app.databinding.ItemDetailBinding

class AccountListDialogFragment2() : DialogFragment() {

    /**
     * インスタンス構築直後の初期化処理
     */
    init {
        // Back and outside taps cannot close the dialog, so it closes only through the two click
        // handlers, and each one reports a result first.
        setCancelable(false)

    }

    /**
     * 「はい」ボタン押下時の処理
     *
     * @param view ボタン
     */
    private fun onConfirmClick(view: View) {
        // Confirm reports Activity.RESULT_OK. If no target fragment was set, nothing is reported,
        // but the dialog still closes.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
        dismiss()

    }

    /**
     * 「キャンセル」ボタン押下時の処理
     *
     * @param view ボタン
     */
    private fun onCancelClick(view: View) {
        // Cancel reports DialogInterface.BUTTON_NEGATIVE rather than Activity.RESULT_CANCELED, so
        // the target must check for that value.
        targetFragment?.onActivityResult(targetRequestCode, DialogInterface.BUTTON_NEGATIVE, null)
        dismiss()

    }

    /**
     * {@inheritDoc}
     *
     * @return アラートダイアログ
     */
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding: ItemDetailBinding = ItemDetailBinding.inflate(requireActivity().layoutInflater)
        binding.captionView.setText(getString(R.string.karte_remove_session_caption_auto_tutorial))
        var items: Array<*>? = arguments?.getStringArray("list")
        // For example, ["a","b"] becomes "・a\n・b". An empty array still gives a lone "・". With no
        // "list" argument the result is null.
        val itemLines: String? = items?.joinToString(separator = "\n\u30fb", prefix = "\u30fb")
        binding.titleView.setText(getString(R.string.karte_remove_session_title_auto_tutorial))
        binding.detailView.setText(itemLines)
        binding.valueView.setText(getString(R.string.karte_remove_session_confirm_auto_tutorial))
        binding.subtitleView.setText(getString(R.string.cancel_button_auto_tutorial))
        // valueView and subtitleView act as the confirm and cancel buttons.
        binding.valueView.setOnClickListener( {this.onConfirmClick(it) })
        binding.subtitleView.setOnClickListener({this.onCancelClick(it) })
        return AlertDialog.Builder(requireContext()).setView(binding.rootLayout).create()

    }

    companion object {
    }
}
