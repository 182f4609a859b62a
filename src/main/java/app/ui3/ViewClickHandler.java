/*
 * Click listener that captures several views and a FeedbackDialogFragment at construction and
 * forwards them, together with the clicked view, to FeedbackDialogFragment.onSendClicked.
 */
package app.ui3;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

final public class ViewClickHandler implements View.OnClickListener {

    public ViewClickHandler(TextView titleView, LinearLayout container, TextView primaryText, TextView secondaryText, FeedbackDialogFragment state, View anchorView, FrameLayout frame) {
        this.titleView = titleView;
        this.container = container;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.state = state;
        this.anchorView = anchorView;
        this.frame = frame;
    }

    @Override
    public final void onClick(View view) {
        // All captured views are passed on each click, so they must stay the ones the dialog
        // expects for as long as this listener is attached.
        FeedbackDialogFragment.onSendClicked(this.titleView, this.container, this.primaryText, this.secondaryText, this.state, this.anchorView, this.frame, view);
    }

    public final TextView titleView;
    public final LinearLayout container;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final FeedbackDialogFragment state;
    public final View anchorView;
    public final FrameLayout frame;
}
