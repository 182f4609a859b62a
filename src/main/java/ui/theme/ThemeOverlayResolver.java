/*
 * Builds the context a view should inflate with when its style names a Material theme overlay.
 * wrapWithOverlay reads materialThemeOverlay from the attributes and the default style. It wraps
 * the context in a ContextThemeWrapper with that overlay, unless the context is already a wrapper
 * for the same overlay. It then applies any theme set in the view's own attributes on top, so that
 * theme still wins over the overlay. With no overlay, or one already applied, the original context
 * is returned unchanged.
 */
package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public class ThemeOverlayResolver {

    private static final int[] THEME_ATTRS = {
        android.R.attr.theme,
        com.google.android.material.R.attr.theme,
    };

    private static final int[] MATERIAL_OVERLAY_ATTRS = {
        com.google.android.material.R.attr.materialThemeOverlay,
    };

    private static int readThemeResId(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, THEME_ATTRS);

        int frameworkValue = arr.getResourceId(0, 0);
        int libraryValue = arr.getResourceId(1, 0);
        arr.recycle();

        // The platform android:theme value wins, and the library theme attribute is used only when
        // the platform value is 0 (unset).
        return frameworkValue == 0 ? libraryValue : frameworkValue;
    }

    private static int readMaterialOverlayResId(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a =
                context.obtainStyledAttributes(
                        attrs, MATERIAL_OVERLAY_ATTRS, defStyleAttr, defStyleRes);

        int materialThemeOverlay = a.getResourceId(0, 0);
        a.recycle();

        return materialThemeOverlay;
    }

    public static Context wrapWithOverlay(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int themeOverlayId =
                readMaterialOverlayResId(context, attrs, defStyleAttr, defStyleRes);

        boolean isThemeOverlayAlreadyApplied =
                context instanceof ContextThemeWrapper
                        && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayId;

        if (themeOverlayId != 0 && !isThemeOverlayAlreadyApplied) {

            Context newContext = new ContextThemeWrapper(context, themeOverlayId);
            int value = readThemeResId(context, attrs);

            if (value != 0) {
                newContext.getTheme().applyStyle(value, true);
            }
            return newContext;
        } else {
            return context;
        }
    }
}
