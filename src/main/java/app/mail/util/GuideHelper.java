/*
 * Shows, finds and removes overlay guides inside a container view of an activity that the caller
 * names by id. Showing a guide adds a full-size RelativeLayout to that container, gives it the id
 * held by the guide's GuideType, and attaches a GuideFragment to it, so that id is also the marker
 * that isGuideShown and removeGuide look for. The public show methods pick per-type GuideFragment
 * parameters, gravity and a fade flag, then all of them go through showGuideLayoutWithClick.
 * dismissGuide first sets the type's suppression flag on the global config and then removes the
 * overlay, and the fragment's dismiss control calls back into dismissGuide.
 */
package app.mail.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import app.mail.migration.GlobalConfig;
import app.mail.AccountConfigHolder;
import app.request.TaskExecutor;
import app.settings.GuideFragment;
import app.util.FragmentUtils;

/**
 * Holds only static methods and no fields; all state lives in the activity's view hierarchy and in
 * the config returned by AccountConfigHolder.
 */
public final class GuideHelper {
    // Each guide is hosted in a container view with its own id.
    public enum GuideType {
        SIDEBAR_GUIDE(2131297013),
        IMAP_LOGIN_GUIDE(2131297009),
        SWITCH_GMAIL_ACCOUNT_GUIDE(2131297016),
        SWIPE_DELETE_GUIDE(2131297014),
        SWIPE_MOVE_GUIDE(2131297015),
        SEARCH_FOLDER_GUIDE(2131297012),
        CALENDAR_LIST_GUIDE(2131297002),
        MESSAGE_LIST_GUIDE_FROM_CALENDAR(2131297010),
        BACK_TO_INBOX_FROM_MAIN_FOLDER_GUIDE(2131297000),
        MESSAGE_LIST_SENDER_ICON_GUIDE(2131297011),
        HIGHLIGHT_NOTIFICATION(2131297006),
        ADD_CALENDAR(2131296999),
        HIGHLIGHT_NOTIFICATION_SIDEBAR(2131297007);

        /**
         * The same value is set as the id of the overlay root in showGuideLayoutWithClick, which
         * is why a lookup by this id finds a shown guide.
         */
        private int resId;

        GuideType(int resId) {
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }
    }

    /**
     * Called only when the secondary click listener reports a view whose id passes the check in
     * dispatchGuideClick.
     */
    public interface GuideClickListener {
        void onGuideTapped();
    }

    /**
     * onGuideShown fires at the end of a successful show; onGuideDismissed fires only when the
     * guide's dismiss control is tapped, not when dismissGuide is called directly.
     */
    public interface GuideActionListener {
        void onGuideShown();

        void onGuideDismissed();
    }

    /**
     * Looks in two steps: first the container by eventSink, then the guide inside it. Returns null
     * if activity or type is null, if the container is missing or not a ViewGroup, or if the guide
     * view is missing or not a RelativeLayout.
     */
    private static RelativeLayout findGuideLayout(Activity activity, int eventSink, GuideType type) {
        if (activity == null || type == null) {
            return null;
        }
        View v = activity.findViewById(eventSink);
        if (!(v instanceof ViewGroup)) {
            return null;
        }
        // Searching inside the container rather than the whole activity means a view with the same
        // id somewhere else does not count as a shown guide.
        View v1 = v.findViewById(type.getResId());
        if (!(v1 instanceof RelativeLayout)) {
            return null;
        }
        return (RelativeLayout) v1;
    }

    /**
     * Used by showGuideLayoutWithClick as a guard, so showing the same type twice in one container
     * does not stack two overlays.
     */
    public static boolean isGuideShown(Activity activity, int eventSinkId, GuideType type) {
        return findGuideLayout(activity, eventSinkId, type) != null;
    }

    /**
     * Acts as a filter: only a click on the view with this id is forwarded, and clicks on other
     * views of the guide are ignored.
     */
    private static void dispatchGuideClick(GuideClickListener guideClickListener, View v) {
        // primary tappable view of the guide
        if (v.getId() == 2131297001) {
            guideClickListener.onGuideTapped();
        }
    }

    /**
     * Returns true once the overlay is found and its removal is posted, false on null input, a
     * missing or non-ViewGroup container, or no child with the type's id. Unlike findGuideLayout
     * it accepts any view type, and it leaves the suppression flags alone.
     */
    public static boolean removeGuide(final Activity activity, final int eventSinkId, GuideType type, boolean animated) {
        if (activity == null || type == null) {
            return false;
        }
        View v = activity.findViewById(eventSinkId);
        if (!(v instanceof ViewGroup)) {
            return false;
        }
        final View guide = v.findViewById(type.getResId());
        if (guide == null) {
            return false;
        }
        if (animated) {
            // Fades from fully opaque to transparent over the 500 ms set in fadeView.
            fadeView(guide, 1.0f, 0.0f);
        }
        // The removal runs later through TaskExecutor.postToMain, so a true result means the
        // removal was scheduled, not that the view is already gone.
        final ViewGroup container = (ViewGroup) v;
        TaskExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                container.removeView(guide);
            }
        });
        return true;
    }

    /**
     * Every GuideType constant has a case that sets its own flag on the global config. The flag is
     * set before the view lookup, so it is recorded even when no overlay is found and the method
     * returns false.
     */
    public static boolean dismissGuide(Activity activity, int eventSinkId, GuideType type, boolean animated) {
        GlobalConfig globalConfig = AccountConfigHolder.instance.getConfig();
        switch (type) {
            case SIDEBAR_GUIDE:
                globalConfig.setSuppressSidebarGuide(true);
                break;
            case IMAP_LOGIN_GUIDE:
                globalConfig.setSuppressLogoutGuide(true);
                break;
            case SWITCH_GMAIL_ACCOUNT_GUIDE:
                globalConfig.setSwitchGmailAccountGuideSuppressed(true);
                break;
            case SWIPE_DELETE_GUIDE:
                globalConfig.setSuppressSwipeDelete(true);
                break;
            case SWIPE_MOVE_GUIDE:
                globalConfig.setSuppressSwipeMove(true);
                break;
            case SEARCH_FOLDER_GUIDE:
                globalConfig.setSuppressSearchFolderGuide(true);
                break;
            case CALENDAR_LIST_GUIDE:
                globalConfig.setSuppressCalendarListGuide(true);
                break;
            case MESSAGE_LIST_GUIDE_FROM_CALENDAR:
                globalConfig.setSuppressMessageListGuideFromCalendar(true);
                break;
            case BACK_TO_INBOX_FROM_MAIN_FOLDER_GUIDE:
                globalConfig.setSuppressBackToInboxFromMainFolderGuide(true);
                break;
            case MESSAGE_LIST_SENDER_ICON_GUIDE:
                globalConfig.setSuppressMessageListSenderIconGuide(true);
                break;
            case HIGHLIGHT_NOTIFICATION:
                globalConfig.setSuppressHighlightNotificationGuide(true);
                break;
            case ADD_CALENDAR:
                globalConfig.setSuppressAddCalendarGuide(true);
                break;
            case HIGHLIGHT_NOTIFICATION_SIDEBAR:
                globalConfig.setSuppressHighlightSidebarGuide(true);
                break;
        }
        // The result comes only from removeGuide, so it tells whether an overlay was found, not
        // whether the flag was set.
        return removeGuide(activity, eventSinkId, type, animated);
    }

    public static boolean dismissGuide(Activity activity, int eventSinkId, GuideType type) {
        // Dismisses with the fade-out on.
        return dismissGuide(activity, eventSinkId, type, true);
    }

    /**
     * Sends each type to its own builder. HIGHLIGHT_NOTIFICATION, MESSAGE_LIST_SENDER_ICON_GUIDE,
     * BACK_TO_INBOX_FROM_MAIN_FOLDER_GUIDE and HIGHLIGHT_NOTIFICATION_SIDEBAR reach the default
     * case and show nothing here; they are shown by their own public methods or by
     * showGuideWithClick.
     */
    public static void showGuide(FragmentActivity activity, int eventSinkId, GuideType type, GuideActionListener actionListener) {
        if (type == null) {
            return;
        }
        switch (type) {
            case SIDEBAR_GUIDE:
                showSidebarGuide(activity, eventSinkId, actionListener);
                return;
            case IMAP_LOGIN_GUIDE:
                showImapLoginGuide(activity, eventSinkId, actionListener);
                return;
            case SWITCH_GMAIL_ACCOUNT_GUIDE:
                showSwitchGmailAccountGuide(activity, eventSinkId, actionListener);
                return;
            case SWIPE_DELETE_GUIDE:
                showSwipeDeleteGuide(activity, eventSinkId, actionListener);
                return;
            case SWIPE_MOVE_GUIDE:
                showSwipeMoveGuide(activity, eventSinkId, actionListener);
                return;
            case SEARCH_FOLDER_GUIDE:
                showSearchFolderGuide(activity, eventSinkId, actionListener);
                return;
            case CALENDAR_LIST_GUIDE:
                showCalendarListGuide(activity, eventSinkId, actionListener);
                return;
            case MESSAGE_LIST_GUIDE_FROM_CALENDAR:
                showMessageListCalendarGuide(activity, eventSinkId, actionListener);
                return;
            case ADD_CALENDAR:
                showAddCalendarGuide(activity, eventSinkId, actionListener);
                return;
            default:
                return;
        }
    }

    /**
     * Handles only the two types whose builders accept a click listener; any other type does
     * nothing.
     */
    public static void showGuideWithClick(FragmentActivity activity, int eventSinkId, GuideType type, GuideActionListener actionListener, GuideClickListener clickListener) {
        if (type == null) {
            return;
        }
        switch (type) {
            case HIGHLIGHT_NOTIFICATION_SIDEBAR:
                showHighlightSidebarGuide(activity, eventSinkId, actionListener, clickListener);
                return;
            case BACK_TO_INBOX_FROM_MAIN_FOLDER_GUIDE:
                showBackToInboxGuide(activity, eventSinkId, actionListener, clickListener);
                return;
            default:
                return;
        }
    }

    @SuppressLint({"RtlHardcoded"})
    private static void showSidebarGuide(FragmentActivity activity, int eventSinkId, GuideActionListener actionListener) {
        // The parameter values go unchanged to GuideFragment; this guide sits top-left and fades
        // in.
        GuideFragment.GuideParams guideParams = new GuideFragment.GuideParams(activity.getApplicationContext(), 2131231085, 2131231098, 0, 15, true, 10, 10, 0, 10);
        // The fixed LEFT is why RtlHardcoded is suppressed.
        showGuideLayout(GuideType.SIDEBAR_GUIDE, activity, eventSinkId, Gravity.TOP | Gravity.LEFT, true, guideParams, actionListener);
    }

    @SuppressLint({"RtlHardcoded"})
    private static void showImapLoginGuide(FragmentActivity activity, int eventSinkId, GuideActionListener actionListener) {
        GuideFragment.GuideParams guideParams = new GuideFragment.GuideParams(activity.getApplicationContext(), 2131231085, 2131231094, 12, 15, true, 12, 16, 0, 16);
        // Passes false for animate, so this guide appears at once without a fade-in.
        showGuideLayout(GuideType.IMAP_LOGIN_GUIDE, activity, eventSinkId, Gravity.TOP | Gravity.LEFT, false, guideParams, actionListener);
    }

    @SuppressLint({"RtlHardcoded"})
    private static void showSwitchGmailAccountGuide(FragmentActivity activity, int eventSinkId, GuideActionListener actionListener) {
        GuideFragment.GuideParams guideParams = new GuideFragment.GuideParams(activity.getApplicationContext(), 2131231085, 2131231093, 12, 15, true, 10, 10, 0, 10);
        showGuideLayout(GuideType.SWITCH_GMAIL_ACCOUNT_GUIDE, activity, eventSinkId, Gravity.TOP | Gravity.LEFT, false, guideParams, actionListener);
    }

    private static void showSwipeDeleteGuide(FragmentActivity activity, int eventSinkId, GuideActionListener actionListener) {
        // Anchored bottom and centred horizontally, which does not depend on layout direction, so
        // no RtlHardcoded suppression is needed.
        GuideFragment.GuideParams guideParams = new GuideFragment.GuideParams(activity.getApplicationContext(), 2131231081, 2131231095, 10, 15, true, 10, 10, 0, 0);
        showGuideLayout(GuideType.SWIPE_DELETE_GUIDE, activity, eventSinkId, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, true, guideParams, actionListener);
    }

    private static void showSwipeMoveGuide(FragmentActivity activity, int eventSinkId, GuideActionListener actionListener) {
        GuideFragment.GuideParams guideParams = new GuideFragment.GuideParams(activity.getApplicationContext(), 2131231081, 2131231102, 10, 15, true, 10, 5, 0, 0);
        showGuideLayout(GuideType.SWIPE_MOVE_GUIDE, activity, eventSinkId, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, true, guideParams, actionListener);
    }

    @SuppressLint({"RtlHardcoded"})
    private static void showSearchFolderGuide(FragmentActivity activity, int eventSinkId, GuideActionListener actionListener) {
        // This call has one more int before the boolean than the calls above, so it uses a
        // different GuideParams constructor; the next two right-anchored guides use the same form.
        GuideFragment.GuideParams guideParams = new GuideFragment.GuideParams(activity.getApplicationContext(), 2131231086, 2131231096, 300, 0, 8, true, 10, 10, 0, 10);
        showGuideLayout(GuideType.SEARCH_FOLDER_GUIDE, activity, eventSinkId, Gravity.TOP | Gravity.RIGHT, true, guideParams, actionListener);
    }

    @SuppressLint({"RtlHardcoded"})
    private static void showCalendarListGuide(FragmentActivity activity, int eventSinkId, GuideActionListener actionListener) {
        GuideFragment.GuideParams guideParams = new GuideFragment.GuideParams(activity.getApplicationContext(), 2131231086, 2131231087, 300, 0, 8, true, 10, 10, 0, 10);
        // Unlike its two right-anchored neighbours, this one passes false and skips the fade-in.
        showGuideLayout(GuideType.CALENDAR_LIST_GUIDE, activity, eventSinkId, Gravity.TOP | Gravity.RIGHT, false, guideParams, actionListener);
    }

    @SuppressLint({"RtlHardcoded"})
    private static void showMessageListCalendarGuide(FragmentActivity activity, int eventSinkId, GuideActionListener actionListener) {
        GuideFragment.GuideParams guideParams = new GuideFragment.GuideParams(activity.getApplicationContext(), 2131231086, 2131231088, 300, 0, 8, true, 10, 10, 0, 10);
        showGuideLayout(GuideType.MESSAGE_LIST_GUIDE_FROM_CALENDAR, activity, eventSinkId, Gravity.TOP | Gravity.RIGHT, true, guideParams, actionListener);
    }

    /**
     * Public, with no case in showGuide, because the caller must supply margin, which goes into
     * the params in place of a fixed value.
     */
    public static void showMessageListSenderIconGuide(FragmentActivity activity, int eventSinkId, int margin, GuideActionListener actionListener) {
        GuideFragment.GuideParams guideParams = new GuideFragment.GuideParams(activity.getApplicationContext(), 2131231085, 2131231097, 224, margin, 22, true, 8, 12, 6, 12);
        showGuideLayout(GuideType.MESSAGE_LIST_SENDER_ICON_GUIDE, activity, eventSinkId, Gravity.TOP | Gravity.LEFT, true, guideParams, actionListener);
    }

    private static void showBackToInboxGuide(FragmentActivity activity, int eventSinkId, GuideActionListener actionListener, GuideClickListener clickListener) {
        // The extra trailing int picks the GuideParams constructor used only by the two
        // click-capable guides, which are shown through showGuideLayoutWithClick.
        GuideFragment.GuideParams guideParams = new GuideFragment.GuideParams(activity.getApplicationContext(), 2131231081, 2131231101, 10, 15, true, 10, 10, 0, 10, 2131230939);
        showGuideLayoutWithClick(GuideType.BACK_TO_INBOX_FROM_MAIN_FOLDER_GUIDE, activity, eventSinkId, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, true, guideParams, actionListener, clickListener);
    }

    public static void showHighlightNotificationGuide(FragmentActivity activity, int eventSinkId, GuideActionListener actionListener) {
        GuideFragment.GuideParams guideParams = new GuideFragment.GuideParams(activity.getApplicationContext(), 2131231085, 2131231089, 0, 15, true, 8, 12, 8, 12);
        // The only guide anchored bottom-left.
        showGuideLayout(GuideType.HIGHLIGHT_NOTIFICATION, activity, eventSinkId, Gravity.BOTTOM | Gravity.LEFT, true, guideParams, actionListener);
    }

    public static void showHighlightSidebarGuide(FragmentActivity activity, int eventSinkId, GuideActionListener actionListener, GuideClickListener clickListener) {
        GuideFragment.GuideParams guideParams = new GuideFragment.GuideParams(activity.getApplicationContext(), 2131231082, 2131231090, 40, 8, true, 12, 8, 0, 8, 2131230942);
        // START rather than LEFT, so this guide follows layout direction.
        showGuideLayoutWithClick(GuideType.HIGHLIGHT_NOTIFICATION_SIDEBAR, activity, eventSinkId, Gravity.BOTTOM | Gravity.START, false, guideParams, actionListener, clickListener);
    }

    @SuppressLint({"RtlHardcoded"})
    public static void showAddCalendarGuide(FragmentActivity activity, int eventSinkId, GuideActionListener actionListener) {
        GuideFragment.GuideParams guideParams = new GuideFragment.GuideParams(activity.getApplicationContext(), 2131231084, 2131231080, 280, 0, 26, true, 10, 13, 0, 0);
        // Anchored bottom-right.
        showGuideLayout(GuideType.ADD_CALENDAR, activity, eventSinkId, Gravity.BOTTOM | Gravity.RIGHT, true, guideParams, actionListener);
    }

    /**
     * Passing null for clickListener means no secondary click listener is set on the fragment.
     */
    private static void showGuideLayout(GuideType guideType, FragmentActivity activity, int eventSinkId, int gravity, boolean animate, GuideFragment.GuideParams guideParams, GuideActionListener actionListener) {
        showGuideLayoutWithClick(guideType, activity, eventSinkId, gravity, animate, guideParams, actionListener, null);
    }

    /**
     * Returns quietly if guideType or activity is null, if a guide of this type is already shown,
     * or if the container is not a ViewGroup; onGuideShown fires only when none of these apply.
     */
    private static void showGuideLayoutWithClick(final GuideType guideType, final FragmentActivity activity, final int eventSinkId, int gravity, boolean animate, GuideFragment.GuideParams guideParams, final GuideActionListener actionListener, final GuideClickListener clickListener) {
        if (guideType == null || activity == null || isGuideShown(activity, eventSinkId, guideType)) {
            return;
        }
        GuideFragment guideFragment = new GuideFragment();
        guideFragment.setGuideParams(guideParams);
        View v = activity.findViewById(eventSinkId);
        if (!(v instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) v;
        // MATCH_PARENT on both sides, so the overlay covers the container and the gravity places
        // the guide within it.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The overlay is built with the application context, not the activity.
        RelativeLayout rootLayout = new RelativeLayout(activity.getApplicationContext());
        rootLayout.setGravity(gravity);
        container.addView(rootLayout, layoutParams);
        int newViewId = guideType.getResId();
        // The id is set after addView and before addFragment, so the id passed to
        // FragmentUtils.addFragment is the one the overlay now carries, and later findGuideLayout
        // and removeGuide calls find it.
        rootLayout.setId(newViewId);
        FragmentUtils.addFragment(activity, guideFragment, newViewId, null);
        if (animate) {
            // Fades from transparent to opaque over 500 ms.
            fadeView(rootLayout, 0.0f, 1.0f);
        }
        guideFragment.setPrimaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss control of the guide
                if (v.getId() == 2131297003) {
                    // Goes through dismissGuide, so the suppression flag is set and removal is
                    // posted without a fade before onGuideDismissed is called.
                    dismissGuide(activity, eventSinkId, guideType, false);
                    if (actionListener != null) {
                        actionListener.onGuideDismissed();
                    }
                }
            }
        });
        if (clickListener != null) {
            // Clicks are passed through dispatchGuideClick, which forwards only the tappable view
            // to clickListener.
            guideFragment.setSecondaryClickListener(view -> dispatchGuideClick(clickListener, view));
        }
        if (actionListener != null) {
            // Called after the fragment add is requested and both listeners are set.
            actionListener.onGuideShown();
        }
    }

    /**
     * Does nothing for a null view; otherwise runs a 500 ms AlphaAnimation between the two alpha
     * values, and both showing and removing use it.
     */
    private static void fadeView(View v, float startAlpha, float endAlpha) {
        if (v == null) {
            return;
        }
        Animation fadeIn = new AlphaAnimation(startAlpha, endAlpha);
        fadeIn.setDuration(500);
        v.startAnimation(fadeIn);
    }
}
