package util;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import jp.co.weltalin.android.ymail.nativeapp.viewmodel.MessageListReviewViewModel;
import review.Destination;

/**
 * The review prompt a screen asks for when it opens: the first step of the in-app review dialog,
 * which the review view model shows only while the review content says it is due (period,
 * consecutive startup days, version, force stop).
 */
public final class ReviewPrompt {

    /** The screen the review flow starts from. */
    private static final String SCREEN_MESSAGE_LIST = "message_list";

    private ReviewPrompt() {
    }

    /**
     * Only the message list of an activity starts the flow, and not while one of the review
     * dialogs (tagged with their step's identifier) is already up.
     */
    public static boolean shouldShow(Context context, String screenName) {
        if (!(context instanceof FragmentActivity) || !SCREEN_MESSAGE_LIST.equals(screenName)) {
            return false;
        }
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        Destination[] steps = {Destination.Step1.INSTANCE, Destination.Step2Positive.INSTANCE, Destination.Step2Negative.INSTANCE};
        for (Destination step : steps) {
            if (manager.findFragmentByTag(step.getIdentifier()) != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the activity's review view model for the first step; the dialog comes through its
     * review state. When nothing is due the screen simply stays as it is.
     */
    public static void show(FragmentActivity activity) {
        MessageListReviewViewModel viewModel = new ViewModelProvider(activity).get(MessageListReviewViewModel.class);
        viewModel.requestShowReviewDialogIfNeeded(Destination.Init.INSTANCE, () -> {
            // No review step is due: the list goes on without a dialog.
        });
    }
}
