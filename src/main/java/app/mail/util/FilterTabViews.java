/*
 * Drives a row of four flag-filter buttons (all, unread, read, flagged) inside a container view.
 * Each FlagFilter maps to a fixed view id. getFilterButtons looks up those four ids and keeps only
 * CompoundButton views, and the alpha, enabled, listener and theme helpers loop over that array,
 * skipping empty slots. Selection goes through checkRadioButton, which acts only when the
 * container is a RadioGroup, so selectFilter and selectAllFilter do nothing for any other
 * container type.
 */
package app.mail.util;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import app.mail.apix.ApiMapper.FlagFilter;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;
import app.util.ResourceUtils;
import app.util.ViewUtils;

public final class FilterTabViews {
    public static int getFilterViewId(FlagFilter flagFilter) {
        if (flagFilter == null) {
            // 0 is returned for a null or unmapped filter and matches none of the button ids used
            // in this class.
            return 0;
        }
        switch (flagFilter) {
            case All:
                return 2131296940;
            case Unread:
                return 2131296945;
            case Read:
                return 2131296943;
            case Flag:
                return 2131296944;
            default:
                return 0;
        }
    }

    public static View findCompoundButton(View view, int id) {
        if (view == null) {
            return null;
        }
        View findViewById = view.findViewById(id);
        // A view that has the id but is not a CompoundButton is reported as null, so callers treat
        // it like a missing button.
        if (findViewById instanceof CompoundButton) {
            return findViewById;
        }
        return null;
    }

    public static View[] getFilterButtons(View view) {
        if (view == null) {
            return null;
        }
        // The array order is all, unread, read, flag, the same order as getFilterViewId, and any
        // slot may be null.
        return new View[]{findCompoundButton(view, 2131296940), findCompoundButton(view, 2131296945), findCompoundButton(view, 2131296943), findCompoundButton(view, 2131296944)};
    }

    public static CharSequence getFilterLabel(Context context, FlagFilter flagFilter) {
        // There is no null guard here, so a null filter throws when the switch reads it; callers
        // must pass a non-null filter.
        switch (flagFilter) {
            case All:
                return ResourceUtils.getString(context, 2131821168);
            case Unread:
                return ResourceUtils.getString(context, 2131821172);
            case Read:
                return ResourceUtils.getString(context, 2131821170);
            case Flag:
                return ResourceUtils.getString(context, 2131821171);
            default:
                return null;
        }
    }

    public static void selectAllFilter(View view) {
        checkRadioButton(view, 2131296940);
    }

    public static void setFilterAlpha(View view, float alpha) {
        if (view != null) {
            // getFilterButtons returns null only for a null view, which the guard above excludes,
            // so the loop always gets an array.
            for (final View button : getFilterButtons(view)) {
                if (button != null) {
                    button.setAlpha(alpha);
                }
            }
        }
    }

    public static void selectFilter(View view, FlagFilter flagFilter) {
        checkRadioButton(view, getFilterViewId(flagFilter));
    }

    public static void setFilterEnabled(View view, boolean enabled) {
        if (view != null) {
            for (final View button : getFilterButtons(view)) {
                if (button != null) {
                    button.setEnabled(enabled);
                }
            }
        }
    }

    public static void setFilterCheckListener(View view, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        if (view != null && onCheckedChangeListener != null) {
            for (final View button : getFilterButtons(view)) {
                // The instanceof check also skips null slots.
                if (button instanceof CompoundButton) {
                    ((CompoundButton) button).setOnCheckedChangeListener(onCheckedChangeListener);
                }
            }
        }
    }

    public static void checkRadioButton(View view, int id) {
        if (view instanceof RadioGroup) {
            ((RadioGroup) view).check(id);
        }
    }

    public static void applyFilterTheme(ContextThemeWrapper contextThemeWrapper, View view, String themeName) {
        // Theming is skipped when the wrapper has no dynamic color attributes, which leaves the
        // button's current background and text color in place.
        if (view != null && ThemeApplier.getDynamicColorAttrs(contextThemeWrapper) != null) {
            ThemeDrawables cachedTheme = YMailDynamicThemeUtils.getCachedTheme(themeName);
            // Background and text color both come from the cached theme for themeName; the text
            // color is applied only to CompoundButton views.
            ViewUtils.setBackgroundDrawable(view, cachedTheme.getBadgeDrawable(contextThemeWrapper));
            if (view instanceof CompoundButton) {
                ((CompoundButton) view).setTextColor(cachedTheme.getTextColorStateList(contextThemeWrapper));
            }
        }
    }

    public static void applyThemeToFilters(ContextThemeWrapper contextThemeWrapper, View view, String themeName) {
        // A null wrapper is rejected here, before applyFilterTheme reads attributes from it.
        if (view != null && contextThemeWrapper != null) {
            for (final View button : getFilterButtons(view)) {
                if (button != null) {
                    applyFilterTheme(contextThemeWrapper, button, themeName);
                }
            }
        }
    }

    /** The filter tabs stay disabled while the list is refreshing. */
    public static void setRefreshing(View view, boolean refreshing) {
        setFilterEnabled(view, !refreshing);
    }
}
