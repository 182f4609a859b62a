/*
 * Shows a feedback popup as an AlertDialog whose layout is chosen by theme through
 * PopupResourceIds, with four clickable views each tied to one PanelActions call. Every handler
 * first disables all four views. The hidden and opinion views also lock the dialog against
 * cancelling and show the overlay and spinner before calling expand or collapse. The setting and
 * cancel texts only disable the views and then call show or hide, and a system cancel also calls
 * hide. The window width is set in onStart and again after configuration changes.
 */
package app.ui3

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.ui3.PopupResourceIds.BlockPart
import app.ui3.PopupResourceIds.LayoutType
import jp.co.weltalin.android.ads.R
import kotlin.math.min

/**
 * フィードバックポップアップを表示するダイアログフラグメント
 * @property isDarkTheme 直近のテーマがダーク基調かどうか
 * @property isCompactWindowSize コンパクトウインドウサイズかどうか
 * @property listener ダイアログに対する挙動の指示を受け付けるリスナー
 */
internal class FeedbackDialogFragment(
    private val isDarkTheme: Boolean = false,
    private val isCompactWindowSize: Boolean = false,
    private val listener: PanelActions? = null
) : DialogFragment() {

    /**
     * A back press or outside touch reports hide, as the cancel text does, but not after a hidden
     * or opinion tap has made the dialog non-cancelable.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.hide()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateDialogWidth()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A fragment recreated by the system gets the default constructor values, so it has no
        // listener. It is dismissed straight away, while a Dialog is still built and returned.
        val isNeedRestoreInstance = savedInstanceState != null
        if (isNeedRestoreInstance) {
            dismiss()
        }

        val activity = activity
        return if (activity != null) {
            AlertDialog.Builder(activity).apply {
                val context = this@FeedbackDialogFragment.context
                val ids = PopupResourceIds
                val layoutId = ids.getLayoutId(LayoutType.BLOCK, isDarkTheme)
                val contentView = View.inflate(context, layoutId, null)
                setView(contentView)

                val overlayViewId = ids.getBlockViewId(BlockPart.OVERLAY, isDarkTheme)
                val overlay = contentView.findViewById<View>(overlayViewId)

                val loadingLayoutId = ids.getBlockViewId(BlockPart.LOADING, isDarkTheme)
                val loadingLayout = contentView.findViewById<FrameLayout>(loadingLayoutId)

                val hiddenId = ids.getBlockViewId(BlockPart.HIDDEN_VIEW, isDarkTheme)
                val hiddenView = contentView.findViewById<TextView>(hiddenId)

                val opinionId = ids.getBlockViewId(BlockPart.OPINION_VIEW, isDarkTheme)
                val opinionView = contentView.findViewById<LinearLayout>(opinionId)

                val settingId = ids.getBlockViewId(BlockPart.SETTING_TEXT, isDarkTheme)
                val settingText = contentView.findViewById<TextView>(settingId)

                val cancelId = ids.getBlockViewId(BlockPart.CANCEL, isDarkTheme)
                val cancelText = contentView.findViewById<TextView>(cancelId)

                // The spinner is added once and is seen only after the hidden or opinion handler
                // makes the loading layout visible.
                loadingLayout.addView(ProgressBar(context).apply {
                    indeterminateTintList = ColorStateList.valueOf(Color.GRAY)
                })

                // Each handler receives all four views so it can disable every one of them,
                // whichever view was tapped.
                hiddenView.setOnClickListener {
                    onHiddenViewClicked(
                        hiddenView,
                        opinionView,
                        settingText,
                        cancelText,
                        this@FeedbackDialogFragment,
                        overlay,
                        loadingLayout,
                        it
                    )
                }
                opinionView.setOnClickListener {
                    onSkipClicked(
                        hiddenView,
                        opinionView,
                        settingText,
                        cancelText,
                        this@FeedbackDialogFragment,
                        overlay,
                        loadingLayout,
                        it
                    )
                }
                settingText.setOnClickListener {
                    onDismissClicked(
                        hiddenView,
                        opinionView,
                        settingText,
                        cancelText,
                        this@FeedbackDialogFragment,
                        it
                    )
                }
                cancelText.setOnClickListener {
                    onCancelClicked(
                        hiddenView,
                        opinionView,
                        settingText,
                        cancelText,
                        this@FeedbackDialogFragment,
                        it
                    )
                }
            }.create()
        } else {
            // Building the AlertDialog needs an activity; without one this throws instead of
            // returning a dialog.
            throw IllegalStateException("Activity cannot be null")
        }
    }

    override fun onStart() {
        super.onStart()
        // Compact windows place the dialog at the bottom of the screen. The null background below
        // leaves only the layout's own drawing visible.
        if (isCompactWindowSize) {
            dialog?.window?.setGravity(Gravity.BOTTOM)
        }
        dialog?.window?.setBackgroundDrawable(null)
        updateDialogWidth()
    }

    /**
     * The sizing is min(screen width − 2 × horizontal margin, maximum width), truncated to an int,
     * with the height wrapping the content. For example, a 720 px screen with 16 px margins and a
     * 900 px maximum gives 688. The call does nothing while dialog is null.
     */
    private fun updateDialogWidth() {
        val displayMetrics = resources.displayMetrics
        val widthPx = displayMetrics.widthPixels
        val horizontalMargin =
            resources.getDimension(R.dimen.yjadsdk_feedback_popup_dialog_horizontal_margin) * 2
        val maximumWidth =
            resources.getDimension(R.dimen.yjadsdk_feedback_popup_dialog_maximum_width)

        val dialogWidthPx =
            min((widthPx - horizontalMargin), maximumWidth)
        dialog?.window?.setLayout(dialogWidthPx.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        /**
         * A tap on the hidden view disables every control, blocks back and outside cancelling, and
         * shows the overlay (passed in as anchorView) and the spinner, then calls expand. Nothing
         * here dismisses the dialog or re-enables the controls.
         */
        fun onHiddenViewClicked(
            hiddenView: TextView,
            opinionView: LinearLayout,
            settingText: TextView,
            cancelText: TextView,
            dialog: FeedbackDialogFragment,
            anchorView: View,
            loadingLayout: FrameLayout,
            view: View
        ) {
            hiddenView.isEnabled = false
            opinionView.isEnabled = false
            settingText.isEnabled = false
            cancelText.isEnabled = false
            dialog.isCancelable = false
            anchorView.visibility = View.VISIBLE
            loadingLayout.visibility = View.VISIBLE
            dialog.listener?.expand()
        }

        /**
         * This uses the same locking as the hidden-view handler but ends in collapse instead of
         * expand.
         */
        fun onSkipClicked(
            hiddenView: TextView,
            opinionView: LinearLayout,
            settingText: TextView,
            cancelText: TextView,
            dialog: FeedbackDialogFragment,
            anchorView: View,
            loadingLayout: FrameLayout,
            view: View
        ) {
            hiddenView.isEnabled = false
            opinionView.isEnabled = false
            settingText.isEnabled = false
            cancelText.isEnabled = false
            dialog.isCancelable = false
            anchorView.visibility = View.VISIBLE
            loadingLayout.visibility = View.VISIBLE
            dialog.listener?.collapse()
        }

        /**
         * A tap on the setting text disables the four views but leaves the dialog cancelable and
         * shows no overlay before calling show.
         */
        fun onDismissClicked(
            hiddenView: TextView,
            opinionView: LinearLayout,
            settingText: TextView,
            cancelText: TextView,
            dialog: FeedbackDialogFragment,
            view: View
        ) {
            hiddenView.isEnabled = false
            opinionView.isEnabled = false
            settingText.isEnabled = false
            cancelText.isEnabled = false
            dialog.listener?.show()
        }

        /**
         * A tap on the cancel text mirrors onDismissClicked but calls hide, the same call that
         * onCancel makes.
         */
        fun onCancelClicked(
            hiddenView: TextView,
            opinionView: LinearLayout,
            settingText: TextView,
            cancelText: TextView,
            dialog: FeedbackDialogFragment,
            view: View
        ) {
            hiddenView.isEnabled = false
            opinionView.isEnabled = false
            settingText.isEnabled = false
            cancelText.isEnabled = false
            dialog.listener?.hide()
        }
    }

}
