/*
 * Shows a feedback survey as an AlertDialog with one answer row per enquete entry, each inflated
 * from a theme-dependent layout looked up through PopupResourceIds. Every answer, submit and
 * cancel tap goes to a companion handler that first disables all answers plus submit and cancel.
 * The handler then reports to the IndexListener: onProgress with the answer's qn, onStart for
 * submit, onStop for cancel. The answer views live in one shared Ref.ObjectRef, so handlers
 * created early in the build loop still see rows added later. onStart and configuration changes
 * size the window through updateDialogWidth.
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
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import app.ui3.PopupResourceIds.AnswerPart
import app.ui3.PopupResourceIds.AnswerStyle
import app.ui3.PopupResourceIds.EnquetePart
import app.ui3.PopupResourceIds.LayoutType
import jp.co.weltalin.android.ads.R
import ad.model.FeedbackEnqueteData
import kotlin.jvm.internal.Ref
import kotlin.math.min

/**
 * フィードバック調査ポップアップを表示するダイアログフラグメント
 * @property enquete 表示対象となるアンケートリスト
 * @property isLogin ログイン済みであるかどうか
 * @property isDarkTheme ダーク基調のテーマかどうか
 * @property isCompactWindowSize コンパクトウインドウサイズかどうか
 * @property listener アンケートに対する挙動の指示を受け付けるリスナー
 */
internal class EnqueteDialogFragment(
    private val enquete: List<FeedbackEnqueteData> = listOf(),
    private val isLogin: Boolean = false,
    private val isDarkTheme: Boolean = false,
    private val isCompactWindowSize: Boolean = false,
    private val listener: IndexListener? = null
) : DialogFragment() {

    /**
     * A back press or outside touch reports the same onStop as the cancel text, but not after an
     * answer tap has set isCancelable to false.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.onStop()
    }

    /**
     * The width depends on the current screen width, so it is recomputed after a rotation or other
     * configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateDialogWidth()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A fragment recreated by the system gets the default constructor values, so it has no
        // enquete rows and no listener. The restored dialog is dismissed at once, though a Dialog
        // must still be built and returned below.
        val isNeedRestoreInstance = savedInstanceState != null
        if (isNeedRestoreInstance) {
            dismiss()
        }

        val activity = activity
        return if (activity != null) {
            AlertDialog.Builder(activity).apply {
                val context = this@EnqueteDialogFragment.context
                val ids = PopupResourceIds
                val layoutId = ids.getLayoutId(LayoutType.ENQUETE, isDarkTheme)
                val contentView = View.inflate(context, layoutId, null)
                setView(contentView)

                val overlayId = ids.getEnquetePartId(EnquetePart.OVERLAY, isDarkTheme)
                val overlay = contentView.findViewById<View>(overlayId)

                val loadingLayoutId = ids.getEnquetePartId(EnquetePart.LOADING, isDarkTheme)
                val loadingLayout = contentView.findViewById<FrameLayout>(loadingLayoutId)

                val loginTextId = ids.getEnquetePartId(EnquetePart.NONLOGIN_TEXT, isDarkTheme)
                val loginText = contentView.findViewById<TextView>(loginTextId)

                val itemsId = ids.getEnquetePartId(EnquetePart.ITEMS, isDarkTheme)
                val itemsLayout = contentView.findViewById<LinearLayout>(itemsId)

                val submitTextId = ids.getEnquetePartId(EnquetePart.SETTING_TEXT, isDarkTheme)
                val submitText = contentView.findViewById<TextView>(submitTextId)

                val cancelTextId = ids.getEnquetePartId(EnquetePart.CANCEL, isDarkTheme)
                val cancelText = contentView.findViewById<TextView>(cancelTextId)

                // One mutable holder is shared by every click handler. The first row's listener is
                // created before later rows exist, but it reads element at click time, so with
                // three answers a tap disables all three.
                val answerViews = Ref.ObjectRef<Array<View>>()
                answerViews.element = arrayOf()

                // The grey spinner is added once here and is seen only after an answer tap makes
                // the loading layout visible.
                loadingLayout.addView(ProgressBar(context).apply {
                    indeterminateTintList = ColorStateList.valueOf(Color.GRAY)
                })
                if (isLogin) {
                    loginText.visibility = View.GONE
                }
                enquete.forEachIndexed { position, quiz ->
                    val answerLayoutId = PopupResourceIds
                        .getLayoutId(LayoutType.ENQUETE_ANSWER, isDarkTheme)
                    val answerContentView = View.inflate(context, answerLayoutId, null)
                    val answerId = PopupResourceIds
                        .getAnswerViewId(AnswerPart.ANSWER_VIEW, isDarkTheme)
                    val answerView =
                        answerContentView.findViewById<TextView>(answerId)
                    // Rows are styled by position: with three answers they get TOP, middle and
                    // BOTTOM; with two answers, TOP and BOTTOM. A single answer matches position 0
                    // first, so it gets the TOP style.
                    val answerStyle = when (position) {
                        0 -> {
                            PopupResourceIds
                                .getAnswerStyleId(AnswerStyle.ENQUETE_ANSWER_TOP, isDarkTheme)
                        }
                        enquete.size - 1 -> {
                            PopupResourceIds
                                .getAnswerStyleId(AnswerStyle.ENQUETE_ANSWER_BOTTOM, isDarkTheme)
                        }
                        else -> {
                            PopupResourceIds
                                .getAnswerStyleId(AnswerStyle.ENQUETE_ANSWER, isDarkTheme)
                        }
                    }
                    answerView.background = ResourcesCompat
                        .getDrawable(resources, answerStyle, null)
                    answerView.text = quiz.text
                    answerView.setOnClickListener(
                        EnqueteAnswerClickListener(
                            answerViews,
                            submitText,
                            cancelText,
                            this@EnqueteDialogFragment,
                            overlay,
                            loadingLayout,
                            quiz
                        )
                    )
                    answerViews.element += answerView
                    itemsLayout.addView(answerContentView)
                }
                submitText.setOnClickListener {
                    onSubmitClicked(
                        answerViews,
                        submitText,
                        cancelText,
                        this@EnqueteDialogFragment,
                        it
                    )
                }
                cancelText.setOnClickListener {
                    onCancelClicked(
                        answerViews,
                        submitText,
                        cancelText,
                        this@EnqueteDialogFragment,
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
        // Compact windows pin the dialog to the bottom of the screen.
        if (isCompactWindowSize) {
            dialog?.window?.setGravity(Gravity.BOTTOM)
        }
        // Clearing the window background leaves only the inflated layout's own drawing visible.
        dialog?.window?.setBackgroundDrawable(null)
        updateDialogWidth()
    }

    /**
     * The width is the screen width minus the margin on both sides, capped at the maximum
     * dimension. For example, a 1080 px screen with 24 px margins and a 900 px maximum gives
     * min(1032, 900) = 900, and a 700 px screen gives 652. The height wraps the content, and the
     * call does nothing while dialog is null.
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
         * An answer tap locks the whole dialog: answers, submit and cancel are disabled, back and
         * outside touches can no longer cancel, and the overlay and spinner are shown. None of
         * this is undone here.
         */
        fun onAnswerClicked(
            answerViews: Ref.ObjectRef<Array<View>>,
            submitView: TextView,
            cancelView: TextView,
            dialogFragment: EnqueteDialogFragment,
            overlayView: View,
            loadingLayout: FrameLayout,
            quiz: FeedbackEnqueteData,
            view: View?
        ) {
            answerViews.element.forEach { it.isEnabled = false }
            submitView.isEnabled = false
            cancelView.isEnabled = false
            dialogFragment.isCancelable = false
            overlayView.visibility = View.VISIBLE
            loadingLayout.visibility = View.VISIBLE
            // The listener is told only when the answer has a qn, converted with toInt(); with a
            // null qn nothing is reported.
            quiz.qn?.let {
                dialogFragment.listener?.onProgress(it.toInt())
            }
        }

        /**
         * Submit disables the same controls and calls onStart. Unlike an answer tap, it leaves the
         * dialog cancelable, shows no overlay and does not dismiss the dialog.
         */
        fun onSubmitClicked(
            answerViews: Ref.ObjectRef<Array<View>>,
            submitView: TextView,
            cancelView: TextView,
            dialogFragment: EnqueteDialogFragment,
            view: View
        ) {
            answerViews.element.forEach { it.isEnabled = false }
            submitView.isEnabled = false
            cancelView.isEnabled = false
            dialogFragment.listener?.onStart()
        }

        /**
         * Cancel disables the same controls and reports onStop, the same call that a system cancel
         * makes through onCancel.
         */
        fun onCancelClicked(
            answerViews: Ref.ObjectRef<Array<View>>,
            submitView: TextView,
            cancelView: TextView,
            dialogFragment: EnqueteDialogFragment,
            view: View
        ) {
            answerViews.element.forEach { it.isEnabled = false }
            submitView.isEnabled = false
            cancelView.isEnabled = false
            dialogFragment.listener?.onStop()
        }
    }
}
