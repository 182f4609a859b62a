package app.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class FragmentTags {

    // Look up a switcher fragment by its tag.
    public static Fragment findSwitcherFragment(final FragmentManager fragmentManager, final int viewId, final int itemId) {
        if (fragmentManager == null) return null;
        return fragmentManager.findFragmentByTag(getSwitcherTag(viewId, itemId));
    }

    // Build the "android:switcher:" fragment tag from a view id and an item id.
    public static String getSwitcherTag(final int viewId, final int itemId) {
        // Matches the tag FragmentPagerAdapter gives its pages: view 7, item 3 yields
        // "android:switcher:7:3".
        return "android:switcher:" + viewId + ":" + itemId;
    }
}
