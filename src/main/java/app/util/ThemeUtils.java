package app.util;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Utility methods for theme colors, theme drawables and tinting.
 */
public final class ThemeUtils {
    
    /**
     * Tint the drawable with the color.
     *
     * @param input
     *            drawable to tint
     * @param tint
     *            color to tint, or <code>0</code> to clear
     */
    public static void tintDrawable(Drawable input, int tint) {
        if (input == null) {
            return;
        }
        // mutate keeps the filter from affecting other drawables that share the same constant
        // state.
        Drawable drawable = input.mutate();
        // 0 means clear, so fully transparent black cannot be used as a tint.
        if (tint == 0) {
            drawable.clearColorFilter();
        } else {
            // SRC_IN keeps the drawable's alpha shape and replaces its color.
            drawable.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        }
    }
    
    /**
     * Recursively tints the image views in the given view tree.
     *
     * @param tree         view tree
     * @param forceColor   color to tint, or <code>0</code> to clear
     */
    public static void tintViewTree(View tree, int forceColor) {
        // Groups are only traversed, never tinted themselves; only leaf ImageViews change.
        if (tree instanceof ViewGroup) {
            ViewGroup div = (ViewGroup)tree;
            int childCount = div.getChildCount();
            for (int childIndex = 0; childIndex < childCount; ++childIndex) {
                tintViewTree(div.getChildAt(childIndex), forceColor);
            }
        } else {
            tintImageView(tree, forceColor);
        }
    }
    
    /**
     * Retrieves a single color from the current {@link Resources.Theme}.
     *
     * @param context
     *            context to retrieve the theme or <code>null</code>
     * @param attrId
     *            color resource ID to retrieve
     * @return a color resource or <code>0</code>
     */
    public static int getThemeColor(ContextThemeWrapper context, int attrId) {
        // A default of 0 cannot be told apart from a theme color that is transparent.
        return getThemeColorOrDefault(context, attrId, 0);
    }
    
    /**
     * Retrieves a single color from the current {@link Resources.Theme}.
     *
     * @param context
     *            context to retrieve the theme or <code>null</code>
     * @param attrId
     *            color resource ID to retrieve
     * @param defaultColor
     *            default to return if something went wrong
     * @return a color resource or the default color
     */
    public static int getThemeColorOrDefault(
            ContextThemeWrapper context, int attrId, int defaultColor) {
        int[] colors = getThemeColors(context, new int[] { attrId });
        if (colors == null || colors.length < 1) {
            return defaultColor;
        }
        return colors[0];
    }
    
    /**
     * Retrieves a set of colors from the current {@link Resources.Theme}.
     *
     * @param context
     *            context to retrieve the theme or <code>null</code>
     * @param attrIds
     *            color resource IDs to retrieve
     * @return an array of color resources, or <code>null</code> in case of error
     */
    public static int[] getThemeColors(
            ContextThemeWrapper context, int[] attrIds) {
        TypedArray a = obtainStyledAttributes(context, attrIds);
        if (a == null) {
            return null;
        }
        int length = a.length();
        int[] colors = new int[length];
        for (int index = 0; index < length; ++index) {
            // An attribute the theme does not set reads as 0.
            colors[index] = a.getColor(index, 0);
        }
        // After recycle the TypedArray must not be read again, so all values are copied out first.
        a.recycle();
        return colors;
    }

    /**
     * Retrieves a single drawable from the current {@link Resources.Theme}.
     *
     * @param context
     *            context to retrieve the theme or <code>null</code>
     * @param attrId
     *            drawable resource ID to retrieve
     * @return a drawable resource or <code>null</code> in case of error
     */
    public static Drawable getThemeDrawable(
            ContextThemeWrapper context, int attrId) {
        Drawable[] drawables = getThemeDrawables(
                context, new int[] { attrId });
        if (drawables == null || drawables.length < 1) {
            return null;
        }
        return drawables[0];
    }

    /**
     * Retrieves a set of drawables from the current {@link Resources.Theme}.
     *
     * @param context
     *            context to retrieve the theme or <code>null</code>
     * @param attrIds
     *            drawable resource IDs to retrieve
     * @return an array of drawable resources, or <code>null</code> in case of error
     */
    public static Drawable[] getThemeDrawables(
            ContextThemeWrapper context, int[] attrIds) {
        TypedArray a = obtainStyledAttributes(context, attrIds);
        if (a == null) {
            return null;
        }
        int length = a.length();
        Drawable[] drawables = new Drawable[length];
        for (int index = 0; index < length; ++index) {
            // An attribute the theme does not set gives a null entry.
            drawables[index] = a.getDrawable(index);
        }
        a.recycle();
        return drawables;
    }
    
    /**
     * Retrieves a current theme with null check.
     *
     * @param context      context
     * @return             the current theme of the context,
     *                     or <code>null</code> if failed
     */
    public static Resources.Theme getTheme(ContextThemeWrapper context) {
        if (context == null) {
            return null;
        }
        return context.getTheme();
    }

    /**
     * {@link Resources.Theme#obtainStyledAttributes(int[])} without exceptions
     *
     * @param context
     *            context to retrieve the theme or <code>null</code>
     * @param attrIds
     *            attributes to retrieve from the theme
     * @return typed array or <code>null</code>
     */
    public static TypedArray obtainStyledAttributes(
            ContextThemeWrapper context, int[] attrIds) {
        // Null or empty attributes return null rather than an empty array.
        if (attrIds == null || attrIds.length < 1) {
            return null;
        }
        Resources.Theme theme = getTheme(context);
        if (theme == null) {
            return null;
        }
        try {
            // Only NotFoundException is caught; any other exception reaches the caller.
            return theme.obtainStyledAttributes(attrIds);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Resolves a theme attribute.
     *
     * @param context      context
     * @param attr         attribute ID
     * @return             resolved result
     */
    public static TypedValue resolveThemeAttribute(
            ContextThemeWrapper context, int attr) {
        Resources.Theme theme = getTheme(context);
        if (theme == null) {
            return null;
        }
        TypedValue result = new TypedValue();
        // Passing true follows references to the final value. The boolean result is not checked,
        // so a TypedValue is returned even for an unknown attribute.
        theme.resolveAttribute(attr, result, true);
        return result;
    }

    /**
     * Tints the image view if it is one.
     *
     * @param view         view to tint
     * @param forceColor   color to tint, or <code>0</code> to clear
     */
    public static void tintImageView(View view, int forceColor) {
        // Views that are not ImageViews are ignored.
        if (view instanceof ImageView) {
            tintDrawable(((ImageView)view).getDrawable(), forceColor);
        }
    }
}
