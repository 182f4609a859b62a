/*
 * Builds themed snackbars, shows undo snackbars for message actions and dismisses snackbars from
 * touch events. makeSnackbar styles the bar when the activity is the app's base action-bar
 * activity, and findAndMakeSnackbar anchors it to a view found by id. showUndoSnackbar calls
 * buildUndoSnackbar, hands the result, which may be null, to the listener, and logs a "show"
 * event. For touch handling, onTouchDismiss sets touchActive on ACTION_DOWN and clears it on
 * ACTION_UP. setPendingDismiss can raise pendingDismiss only during a touch, and dismissSnackbar
 * skips dismissal while a dismiss is pending unless singlePane is set. Both flags are static and
 * shared by every caller.
 */
package app.mail.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;

import app.callback.ListCallback;
import app.callback.SnackbarListener;
import app.util.ViewUtils;
import app.util.ResourceUtils;
import app.util.DoubleTapUtils;
import app.account5.AccountInfo;
import app.mail.settings.ActionType;
import jp.co.weltalin.android.customlog.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailBaseActionBarActivity;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import messageaction.MessageAction;
import messageaction.MoveAction;

import java.util.List;

public final class SnackbarHelper {
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP in onTouchDismiss.
     */
    private static boolean touchActive = false;

    /**
     * Every dismissSnackbar call clears this flag, whether or not it dismissed.
     */
    private static boolean pendingDismiss = false;

    /**
     * Package-private route to actionToString, used by the undo click listener to label its event.
     */
    static String actionName(@NonNull final ActionType type) {
        return actionToString(type);
    }

    public static Snackbar makeSnackbar(@NonNull final Activity activity, @NonNull final View view,
                                        @NonNull final String message, @Snackbar.Duration final int duration) {
        final Snackbar snackbar = Snackbar.make(view, message, duration);
        if (activity instanceof YMailBaseActionBarActivity) {
            styleSnackbar((YMailBaseActionBarActivity) activity, snackbar);
        }
        return snackbar;
    }

    /**
     * A null event dismisses at once. Actions other than DOWN and UP return false and change
     * nothing. The result is true only when a snackbar was actually dismissed.
     */
    public static boolean onTouchDismiss(@Nullable Snackbar snackbar, @Nullable MotionEvent event, final boolean singlePane) {
        if (event == null) {
            return dismissSnackbar(snackbar, singlePane);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchActive = true;
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchActive = false;
            return dismissSnackbar(snackbar, singlePane);
        }
        return false;
    }

    private static boolean dismissSnackbar(@Nullable Snackbar snackbar, boolean singlePane) {
        // 保留時(pendingDismiss=true)は、singlePane 指定時を除き閉じない
        boolean dismissed = false;
        // For example, with a dismiss pending and singlePane false, nothing is dismissed and false
        // is returned. The flag is then cleared, so the next call can dismiss.
        if (snackbar != null && (!pendingDismiss || singlePane)) {
            snackbar.dismiss();
            dismissed = true;
        }
        pendingDismiss = false;
        return dismissed;
    }

    @Nullable
    private static Snackbar findAndMakeSnackbar(@Nullable final Activity activity, final String message,
                                                @Snackbar.Duration final int duration) {
        if (activity == null || TextUtils.isEmpty(message)) return null;

        // Returns null when the activity has no view with this id, so no snackbar is created.
        final View content = activity.findViewById(2131297814);
        if (content == null) return null;

        return makeSnackbar(activity, content, message, duration);
    }

    /**
     * Maps each action type to the label used in event logs; a type not listed gives null.
     */
    private static String actionToString(@NonNull final ActionType type) {
        switch (type) {
            case STAR:
                return "add_star";

            case UNSTAR:
                return "delete_star";

            case READ:
                return "read";

            case UNREAD:
                return "unread";

            case SPAM:
                return "spam";

            case UNSPAM:
                return "ham";

            case MOVE:
                return "move";

            case TRASH:
                return "trash";

            case TRUNCATE:
                return "truncate";
        }
        return null;
    }

    public static boolean isTouchOutside(@Nullable final Snackbar snackbar, @Nullable MotionEvent event) {
        // True only when both arguments are non-null and the touch lies outside the snackbar's
        // view.
        return snackbar != null && event != null && !ViewUtils.isTouchInside(snackbar.getView(), event);
    }

    public static void setPendingDismiss(boolean state) {
        // Changes the flag only when no dismiss is pending and a touch is in progress. Calls made
        // outside a touch are ignored, and once the flag is set it stays set until dismissSnackbar
        // clears it.
        if (!pendingDismiss && touchActive) {
            pendingDismiss = state;
        }
    }

    @Nullable
    private static <T extends MessageAction> Snackbar buildUndoSnackbar(@Nullable final Activity activity,
                                                                        @Nullable final ListCallback callback,
                                                                        @NonNull final List<T> messageActions,
                                                                        @Snackbar.Duration final int duration) {
        // The snackbar text comes from the first action's message.
        if (messageActions.isEmpty()) return null;

        final String message = messageActions.get(0).getMessage(false);
        final Snackbar snackbar = findAndMakeSnackbar(activity, message, duration);
        if (snackbar == null) return null;

        // Undo is offered only when a callback is given. The first action that has changed
        // messages and is not a move into the same folder gets the button, and break keeps it to
        // one. If no action qualifies, the snackbar has no undo button.
        if (callback != null) {
            for (T action : messageActions) {
                List<AccountInfo> messages = action.getChangedMessages();
                if (messages == null || messages.isEmpty()) continue;
                if (action instanceof MoveAction && ((MoveAction) action).isSameFolder()) continue;
                // The event log uses the type of the action that qualified, but the callback
                // receives the whole messageActions list.
                snackbar.setAction(R.string.action_undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity instanceof YMailBaseActionBarActivity) {
                            Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
                            tracker.sendEventLog(
                                    ((YMailBaseActionBarActivity) activity).getScreen(), "undo_snackbar", "undo",
                                    actionName(action.getActionType()), null, true);
                        }
                        // The callback runs only when DoubleTapUtils.isDoubleTap() returns true;
                        // the event log above is sent either way.
                        if (DoubleTapUtils.isDoubleTap()) {
                            callback.onListReady(messageActions);
                        }
                    }
                });
                break;
            }
        }
        // The snackbar is already showing when it is returned.
        snackbar.show();
        return snackbar;
    }

    public static <T extends MessageAction, U extends ListCallback & SnackbarListener>
    void showUndoSnackbar(U listener, @Nullable Activity activity,
                          @NonNull List<T> messageActions, boolean hasUndo, boolean isNoSuccess) {
        // isNoSuccess keeps the bar up until dismissed; otherwise the custom duration is 4000 ms.
        final Snackbar snackbar = buildUndoSnackbar(activity, hasUndo ? listener : null,
                messageActions, isNoSuccess ? Snackbar.LENGTH_INDEFINITE : 4_000);

        // The listener receives null when no snackbar was built, for example with an empty list, a
        // missing anchor view or an empty message.
        listener.onSnackbarShown(snackbar);

        // The show event is logged even when the snackbar is null, as long as the list is
        // non-empty and the activity has the base type.
        if (activity instanceof YMailBaseActionBarActivity && !messageActions.isEmpty()) {
            final MessageAction action = messageActions.get(0);
            Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
            tracker.sendEventLog(
                    ((YMailBaseActionBarActivity) activity).getScreen(), "undo_snackbar", "show",
                    actionToString(action.getActionType()), null, true);
        }
    }

    /**
     * Colors and the link icon come from the activity's dynamic theme.
     */
    private static void styleSnackbar(@NonNull YMailBaseActionBarActivity activity, @NonNull Snackbar snackbar) {
        if (snackbar == null) return;

        final View snackbarView = snackbar.getView();
        final TextView text = snackbarView.findViewById(R.id.snackbar_text);
        final TextView action = snackbarView.findViewById(R.id.snackbar_action);

        final ThemeDrawables theme = activity.getDynamicTheme();

        ViewUtils.setBackgroundDrawable(snackbarView, theme.getSolidColorDrawable(activity));

        final int textColor = theme.getPanelColor2(activity);
        final int actionColor = theme.getBadgeColor(activity);

        // Sizes are read in pixels, so setTextSize uses COMPLEX_UNIT_PX to apply them without
        // further scaling.
        final int minHeight = ResourceUtils.getDimensionPixelSize(activity, R.dimen.snackbar_min_height);
        final int textSizePx = ResourceUtils.getDimensionPixelSize(activity, R.dimen.snackbar_text_size);

        snackbarView.setMinimumHeight(minHeight);

        // Text
        text.setTextColor(textColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);

        // Action
        final Drawable drawable = theme.getLinkDrawable(activity);
        action.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelSize(activity, R.dimen.padding_small));
        action.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // The action text uses actionColor and textColor through a pressed-state color list.
        action.setTextColor(app.util.TextViewUtils.createPressedColorStateList(actionColor, textColor));
        action.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);

        text.setMaxLines(2);
        // Text is limited to two lines and shortened in the middle, with the action's right
        // padding passed to the ellipsizing helper.
        TextViewUtils.setEllipsizeAfterLayout(text, 2, TextUtils.TruncateAt.MIDDLE, action.getPaddingRight());

        // The action's background is cleared after its icon, padding and colors have been set.
        ViewUtils.setBackgroundDrawable(action, null);

        // The styled view is made swipe-dismissable through ViewUtils.
        ViewUtils.enableSwipeDismiss(snackbarView);
    }
}
