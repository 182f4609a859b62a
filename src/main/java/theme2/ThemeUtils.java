/*
 * Resolves colour values from theme attributes and combines colours by alpha. The blend helpers
 * resolve or accept a background and a foreground, scale the foreground's alpha, and then
 * composite it over the background.
 */
package theme2;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

public class ThemeUtils {
    @ColorInt
    public static int applyAlpha(@ColorInt int color, int alpha){
        // The existing alpha is scaled, not replaced. For example, colour alpha 200 with alpha 128
        // gives 200 * 128 / 255 = 100 after integer division.
        alpha = Color.alpha(color) * alpha / 255;
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    @ColorInt
    public static int resolveThemeInt(Context context, @AttrRes int attrInt, @ColorInt int fallback) {
        TypedValue tv = MaterialAttributes.resolve(context, attrInt);
        if (tv != null) {
            // The raw data of the resolved attribute is returned as it is; the fallback is used
            // only when resolution returns null.
            return tv.data;
        }
        return fallback;
    }

    @ColorInt
    public static int resolveThemeIntByName(Context context, @AttrRes int attrInt, String name) {
        // This throws instead of falling back when the attribute cannot be resolved; name is used
        // to identify the attribute in the error.
        return MaterialAttributes.resolveOrThrow(context, attrInt, name);
    }

    @ColorInt
    public static int resolveViewThemeAttr(View view, @AttrRes int attrInt) {
        return MaterialAttributes.resolveOrThrow(view, attrInt);
    }

    @ColorInt
    public static int resolveViewThemeInt(View view, @AttrRes int attrInt, @ColorInt int fallback){
        return resolveThemeInt(view.getContext(), attrInt, fallback);
    }

    /**
     * Check that the lightness threshold (0.5) is reached by our current background
     *
     * @return true if lightness threshold is reached
     */
    public static boolean isLightColor(@ColorInt int backgroundColor) {
        // Color.TRANSPARENT is 0, so exactly 0x00000000 is never light. Otherwise white (luminance
        // 1.0) gives true and black (0.0) gives false.
        return backgroundColor != Color.TRANSPARENT && ColorUtils.calculateLuminance(backgroundColor) > 0.5;
    }

    @ColorInt
    public static int compositeColors(@ColorInt int backgroundColor, @ColorInt int foregroundColor){
        // ColorUtils takes the foreground first, so the arguments are swapped to keep the
        // background-first order used here.
        return ColorUtils.compositeColors(foregroundColor, backgroundColor);
    }

    @ColorInt
    public static int blendColors(@ColorInt int backgroundColor, @ColorInt int foregroundColor,
                                           float alpha) {
        int opaquePrimaryColor = backgroundColor;
        // The foreground's own alpha is scaled by the factor. For example, 255 with alpha 0.4
        // rounds to 102.
        int alphaForeground = Math.round(Color.alpha(foregroundColor) * alpha);
        int transparentForegroundColor = ColorUtils.setAlphaComponent(foregroundColor, alphaForeground);

        return compositeColors(opaquePrimaryColor, transparentForegroundColor);
    }


    @ColorInt
    public static int blendViewColors(View view, @AttrRes int backgroundAttr, @AttrRes int foregroundAttr, float alpha){
        // Both attributes must resolve, or resolveOrThrow throws before any blending is done.
        @ColorInt int backgroundColor = ThemeUtils.resolveViewThemeAttr(view, backgroundAttr);
        @ColorInt int foregroundColor = ThemeUtils.resolveViewThemeAttr(view, foregroundAttr);
        return blendColors(backgroundColor, foregroundColor, alpha);
    }
}
