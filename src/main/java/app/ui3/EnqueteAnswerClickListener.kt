/*
 * Forwards a tap on one enquete answer row to EnqueteDialogFragment.onAnswerClicked. It passes
 * along the shared answer-view holder, the submit and cancel texts, the fragment, the overlay, the
 * loading layout and the answer data captured when the listener was built.
 */
package app.ui3

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import ad.model.FeedbackEnqueteData
import kotlin.jvm.internal.Ref

internal class EnqueteAnswerClickListener(
    private val answerViews: Ref.ObjectRef<Array<View>>,
    private val submitView: TextView,
    private val cancelView: TextView,
    private val dialogFragment: EnqueteDialogFragment,
    private val overlayView: View,
    private val loadingLayout: FrameLayout,
    private val quiz: FeedbackEnqueteData
) : View.OnClickListener {
    override fun onClick(v: View?) {
        EnqueteDialogFragment.onAnswerClicked(
            answerViews,
            submitView,
            cancelView,
            dialogFragment,
            overlayView,
            loadingLayout,
            quiz,
            v
        )
    }
}
