/*
 * Dismisses a dialog fragment found by tag, either in an activity's support fragment manager or in
 * a fragment's child manager. Both entry points funnel into dismissDialogByTag, and a null input
 * or a missing or non-dialog fragment does nothing.
 */
package app.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public final class FragmentDialogs {

    public static void dismissDialogByTag(
            FragmentManager fragmentManager,
            String tag)
    {
        if (fragmentManager == null) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // Only DialogFragment instances are dismissed; another kind of fragment under the same tag
        // is left in place.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    public static void dismissDialog(
            FragmentActivity activity,
            String tag)
    {
        if (activity == null) {
            return;
        }
        dismissDialogByTag(activity.getSupportFragmentManager(), tag);
    }

    public static void dismissChildDialog(
            Fragment fragment,
            String tag)
    {
        if (fragment == null) {
            return;
        }
        dismissDialogByTag(fragment.getChildFragmentManager(), tag);
    }
}
