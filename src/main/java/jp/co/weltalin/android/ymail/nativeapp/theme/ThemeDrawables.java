/*
 * Builds and caches the drawables, colors and color state lists for one account, reading an
 * optional custom theme's colors and images through ThemeResolver, with this object as the
 * ResourceSource. Most public getters call a few private helpers. getCachedDrawable looks up,
 * resolves and stores drawables in a per-instance SparseArray when flag bit 2 is set. loadDrawable
 * tints a default drawable when no source image exists. resolveColor and resolveInt ask
 * ThemeResolver for a single color. The theme name, color map and drawable cache are lazily filled
 * state that every getter shares, and clearCache resets all three so the next call reads the
 * account's theme again.
 */
package jp.co.weltalin.android.ymail.nativeapp.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.StateSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import ads.ListAdTheme;

import app.mail.AccountConfigHolder;
import app.mail.util.AppUtils;
import app.ui.mail.SenderIconTheme;
import app.util.BitmapUtils;
import app.util.DrawableUtils;
import app.util.ResourceUtils;
import app.util.ScreenUtils;
import app.util.TextViewUtils;
import app.util.ThemeResolver;
import app.util.ThemeUtils;

import java.io.File;
import java.util.Map;

import jp.co.weltalin.android.customlog.R;
import jp.co.weltalin.android.ymail.nativeapp.view.YMailPullView;

/**
 * Implements ThemeResolver.ResourceSource, so ThemeResolver can call back into isAvailable,
 * getColorMap, resolveFile, getCacheDir and mapResourceId while it resolves ids passed from here.
 * Each instance is bound to the account key given to the protected constructor.
 */
public final class ThemeDrawables implements ThemeResolver.ResourceSource {
    /**
     * Read in pairs by createSelectorFromIds. Index 0 is the drawable and index 1 its tint for the
     * selected state, and indexes 2 and 3 are the drawable and tint for every other state.
     * getActiveSelector uses this array.
     */
    private static final int[] activeSelectorIds = {2130969670, 2130969669, 2130969672, 2130969671};
    /**
     * Six ids in the layout createStateTinted documents, consumed through createStateSet by
     * getStateDrawableA.
     */
    private static final int[] bubbleIds = {2130969385, 2130969384, 2130969383, 2130969388, 2130969387, 2130969386};
    /**
     * Same layout as grayIds, differing only in the two tint slots at indexes 2 and 5.
     * getTintedIcon passes it straight to createStateTinted.
     */
    private static final int[] checkIds = {2130968759, 2130968758, 2131099825, 2130968762, 2130968761, 2131099744};
    /**
     * Six-id layout for createStateTinted, consumed through createStateSet by getStateDrawableB.
     */
    private static final int[] grayIds = {2130968759, 2130968758, 2130968757, 2130968762, 2130968761, 2130968760};
    private static final int[] iconIds = {2131230990, 2131231027, 2131230992, 2131231033, 2131231042, 2131231023, 2131231022, 2131230996, 2131231039, 2131231030, 2131231038};
    /**
     * Same four-slot layout as activeSelectorIds, used by getSelectorDrawable.
     */
    private static final int[] selectorIds = {2130969395, 2130969394, 2130969397, 2130969396};
    /**
     * Selects the account store that getThemeName reads the custom theme name from, and is passed
     * to YMailPullView when getProgressDrawable sizes its image.
     */
    private String accountKey;
    /**
     * Filled lazily by getColorMap from themes/colors.json under the theme directory. It stays
     * null, and the read is retried, while there is no theme directory or the read yields null.
     */
    private Map<String, Integer> colorMap;
    /**
     * Created on the first non-null cacheDrawable call and keyed only by resource id. Each id
     * holds one drawable, whatever resize options or tint produced it.
     */
    private SparseArray<Drawable> drawableCache;
    /**
     * Lazily fetched by getThemeName. A null or empty value triggers a fresh lookup on each call,
     * so it is only held once non-empty.
     */
    private String themeName;

    /**
     * Stores the account key only. No theme lookup or file access happens until a getter runs.
     */
    protected ThemeDrawables(String accountKey) {
        this.accountKey = accountKey;
    }

    /**
     * Callers treat a result of 0 as "no color" and substitute a fixed resource color or a default
     * in that case.
     */
    private int resolveInt(ContextThemeWrapper contextThemeWrapper, int resId, int flags) {
        return ThemeResolver.resolveColorFromSourceOrZero(contextThemeWrapper, this, resId, flags);
    }

    /**
     * Passes the same id as both the source id and the fallback drawable id to loadDrawable.
     */
    private Drawable getDrawable(ContextThemeWrapper contextThemeWrapper, int resId) {
        return loadDrawable(contextThemeWrapper, resId, resId);
    }

    /**
     * Always passes flag 1, unlike getThemeAttrInteger and getColorOrDefault, which pass 1 only
     * when no custom theme is active and 0 otherwise.
     */
    private int resolveColor(ContextThemeWrapper contextThemeWrapper, int resId) {
        return resolveInt(contextThemeWrapper, resId, 1);
    }

    /**
     * Bit 2 of flags controls both the cache read and the cache write, and the full flags value,
     * bit 2 included, is also handed to ThemeResolver. For example, flags 3 reads and fills the
     * cache, while flags 1 resolves afresh on every call. A null result is never stored because
     * cacheDrawable ignores null, so a missing drawable is looked up again on every call.
     */
    private Drawable getCachedDrawable(ContextThemeWrapper contextThemeWrapper, int resId, int flags, BitmapUtils.ResizeOptions resizeOptions) {
        boolean useCache=(flags & 2) > 0 ? true : false;
        Drawable findCachedDrawable = useCache ? findCachedDrawable(resId) : null;
        if (findCachedDrawable == null) {
            findCachedDrawable = ThemeResolver.resolveDrawableFromSource(contextThemeWrapper, this, resId, flags, resizeOptions);
            if (useCache) {
                cacheDrawable(resId, findCachedDrawable);
            }
        }
        return findCachedDrawable;
    }

    /**
     * Same as getCachedDrawable with no resize options, so caching still depends on bit 2 of the
     * caller's flags.
     */
    private Drawable getDrawableWith(ContextThemeWrapper contextThemeWrapper, int resId, int flags) {
        return getCachedDrawable(contextThemeWrapper, resId, flags, null);
    }

    /**
     * Flags 3 includes bit 2, so the result is cached under resId and later calls return that same
     * instance.
     */
    private Drawable getPlainDrawable(ContextThemeWrapper contextThemeWrapper, int resId) {
        return getDrawableWith(contextThemeWrapper, resId, 3);
    }

    /**
     * A source color for resId is looked up first, using flag 1 when no custom theme is active and
     * 0 otherwise. The fallback drawable is resolved from fallbackResId either way. When a source
     * color exists, the fallback is tinted with it. Otherwise a source image for resId is tried,
     * cached and sized to the fallback. If no image is found either, a color is resolved through
     * ThemeResolver.resolveColor and applied to the fallback.
     */
    private Drawable loadDrawable(ContextThemeWrapper contextThemeWrapper, int resId, int fallbackResId) {
        Integer resolveSourceColor;
        Drawable resolveDrawable;
        BitmapUtils.ResizeOptions defaultResizeOptions;
        Drawable drawableWith;
        resolveSourceColor = ThemeResolver.resolveColorFromSource(contextThemeWrapper, this, resId, !isAvailable(contextThemeWrapper) ? 1 : 0);
        resolveDrawable = ThemeResolver.resolveDrawable(contextThemeWrapper, fallbackResId);
        if (resolveSourceColor == null) {
            if (resolveDrawable != null) {
                // Requests a source image at the fallback's intrinsic size, so a 24×24 fallback
                // makes the themed image load at 24×24 as well.
                defaultResizeOptions = new BitmapUtils.ResizeOptions();
                defaultResizeOptions.setWidthAndHeight(resolveDrawable.getIntrinsicWidth(), resolveDrawable.getIntrinsicHeight());
            } else {
                defaultResizeOptions = null;
            }
            // Flag 2 caches the image under resId, so later calls with the same resId get this
            // instance without resizing again.
            drawableWith = getCachedDrawable(contextThemeWrapper, resId, 2, defaultResizeOptions);
            if (drawableWith != null) {
                // The cached instance is handed to every caller, so any color filter set on it by
                // earlier use is removed before it is returned.
                drawableWith.clearColorFilter();
                return drawableWith;
            }
            // Reached only when neither a source color nor a source image exists for resId.
            resolveSourceColor = ThemeResolver.resolveColor(contextThemeWrapper, resId);
        }
        ThemeUtils.tintDrawable(resolveDrawable, resolveSourceColor.intValue());
        return resolveDrawable;
    }

    /**
     * Builds a pressed/normal selector from two uncached drawables. withFallback picks flag 1 over
     * 0 for both lookups, and neither value sets the cache bit.
     */
    private Drawable getPairDrawable(ContextThemeWrapper contextThemeWrapper, int pressedResId, int normalResId, boolean withFallback) {
        return DrawableUtils.createPressedSelector(getDrawableWith(contextThemeWrapper, pressedResId, withFallback ? 1 : 0), getDrawableWith(contextThemeWrapper, normalResId, withFallback ? 1 : 0));
    }

    /**
     * Builds both states as rounded rectangles filled with resolved colors instead of loading
     * images.
     */
    private Drawable createPairDrawable(ContextThemeWrapper contextThemeWrapper, int pressedResId, int normalResId) {
        return DrawableUtils.createPressedSelector(createRoundedRect(contextThemeWrapper, resolveColor(contextThemeWrapper, pressedResId)), createRoundedRect(contextThemeWrapper, resolveColor(contextThemeWrapper, normalResId)));
    }

    /**
     * A drawable that is not a nine-patch is tinted as a whole. A nine-patch is rebuilt from the
     * resource with the color, the alpha and an adjusted padding rectangle.
     */
    private Drawable getNinePatch(ContextThemeWrapper contextThemeWrapper, int resId, int color, int alpha) {
        Resources resources = ResourceUtils.getResources(contextThemeWrapper);
        Drawable drawable2 = ResourceUtils.getDrawable(contextThemeWrapper, resId);
        if (!(drawable2 instanceof NinePatchDrawable)) {
            return DrawableUtils.tintDrawable(drawable2, resources, color);
        }
        Rect rect = new Rect();
        drawable2.getPadding(rect);
        // A positive right padding is reduced by 2 pixels, so a padding of 10 becomes 8. A right
        // padding of 0 is kept as is.
        if (rect.right > 0) {
            rect.right -= 2;
        }
        return DrawableUtils.createNinePatchFromResource(resources, resId, color, alpha, rect);
    }

    /**
     * Returns null whenever no custom theme is active, so callers get no built-in fallback here. A
     * cached entry is returned before any density check.
     */
    private Drawable getCachedOrBuilt(ContextThemeWrapper contextThemeWrapper, int resId) {
        if (!isAvailable(contextThemeWrapper)) {
            return null;
        }
        Drawable findCachedDrawable = findCachedDrawable(resId);
        if (findCachedDrawable != null) {
            return findCachedDrawable;
        }
        BitmapUtils.ResizeOptions resizeOptions = BitmapUtils.ResizeOptions.DEFAULT_INSTANCE;
        float density = ScreenUtils.getDensity(contextThemeWrapper);
        // Density picks the image scale. At density 1.0 the scale is max(1.5, 1.0) / 3 = 0.5. At
        // 2.0 with isEnabledCached false it is 2/3. At 2.5 with isEnabledCached true, or at any
        // density of 3.0 or more, DEFAULT_INSTANCE is kept instead.
        if (density > 0.0f && density < 3.0f && (density < 2.0f || !AppUtils.isEnabledCached(contextThemeWrapper))) {
            resizeOptions = new BitmapUtils.ResizeOptions();
            resizeOptions.setScale(Math.max(1.5f, density) / 3.0f);
        }
        // Flag 2 caches the scaled image, so a later density change does not resize an entry
        // already stored.
        return getCachedDrawable(contextThemeWrapper, resId, 2, resizeOptions);
    }

    /**
     * Passes -1 as the selected id, so the tri-state selector gets a null third layer.
     */
    private Drawable getLayeredDrawable(ContextThemeWrapper contextThemeWrapper, int pressedResId, int normalResId) {
        return getLayered3(contextThemeWrapper, pressedResId, normalResId, -1);
    }

    /**
     * All three layers are resolved with flag 1 and are not cached. Any negative selectedResId
     * gives a null selected layer.
     */
    private Drawable getLayered3(ContextThemeWrapper contextThemeWrapper, int pressedResId, int normalResId, int selectedResId) {
        getPairDrawable(contextThemeWrapper, pressedResId, normalResId, true);
        return DrawableUtils.createTriStateSelector(getDrawableWith(contextThemeWrapper, pressedResId, 1), getDrawableWith(contextThemeWrapper, normalResId, 1), selectedResId >= 0 ? getDrawableWith(contextThemeWrapper, selectedResId, 1) : null);
    }

    /**
     * Uses bubbleIds, and is chosen by getStateDrawable when its argument is 1.
     */
    private Drawable getStateDrawableA(ContextThemeWrapper contextThemeWrapper) {
        return createStateSet(contextThemeWrapper, bubbleIds);
    }

    /**
     * Uses grayIds, and is chosen by getStateDrawable for any argument other than 1.
     */
    private Drawable getStateDrawableB(ContextThemeWrapper contextThemeWrapper) {
        return createStateSet(contextThemeWrapper, grayIds);
    }

    /**
     * With a custom theme, a source image for resId is tried first with flag 0, so it is not
     * cached. If found, it is returned without tint and without the size wrapper. Otherwise the
     * drawable is loaded with flag 1, tinted with the color resolved from tintResId using the
     * given mode and alpha, and optionally centered in a square layer.
     */
    private Drawable createTintedDrawable(ContextThemeWrapper contextThemeWrapper, int resId, int tintResId, int size, PorterDuff.Mode mode, int alpha) {
        if (isAvailable(contextThemeWrapper)) {
            Drawable cachedDrawable = getCachedDrawable(contextThemeWrapper, resId, 0, BitmapUtils.ResizeOptions.DEFAULT_INSTANCE);
            if (cachedDrawable != null) {
                return cachedDrawable;
            }
        }
        Drawable drawableWith = getDrawableWith(contextThemeWrapper, resId, 1);
        int resolveColor = resolveColor(contextThemeWrapper, tintResId);
        // A resolved color of 0 leaves the drawable untinted.
        if (resolveColor != 0) {
            drawableWith = DrawableUtils.tintDrawableWithMode(drawableWith, contextThemeWrapper.getResources(), resolveColor, mode, alpha);
        }
        // A size of 0 or less returns the tinted drawable unwrapped. A positive size centers it in
        // a size×size layer.
        return size > 0 ? DrawableUtils.createGravityLayers(size, size, Gravity.CENTER, drawableWith) : drawableWith;
    }

    /**
     * iArr must hold at least 6 ids. Index 0 is for (checked, enabled), 1 for (checked, !enabled), 3 for (!checked, enabled) and 4
     * for (!checked, !enabled). Index 2 is the tint for the checked pair and index 5 the tint for the !checked pair.
     */
    private Drawable createStateTinted(ContextThemeWrapper contextThemeWrapper, boolean checked, boolean enabled, int size, PorterDuff.Mode mode, int[] iArr) {
        int alpha = 0;
        int resId;
        int tintResId;
        if (checked) {
            if (enabled) {
                resId = iArr[0];
            } else {
                resId = iArr[1];
            }
            tintResId = iArr[2];
        } else {
            if (enabled) {
                resId = iArr[3];
            } else {
                resId = iArr[4];
                // Only the (!checked, !enabled) case passes 127 as the last tintDrawableWithMode argument.
                // Every other case passes 0.
                alpha = 127;
            }
            tintResId = iArr[5];
        }
        return createTintedDrawable(contextThemeWrapper, resId, tintResId, size, mode, alpha);
    }

    /**
     * Requires at least six ids and returns null otherwise, or when context or the array is null.
     * All four states share one pixel size. They are passed to createSelector in the order
     * checked-enabled, unchecked-enabled, checked-disabled, unchecked-disabled.
     */
    private Drawable createStateSet(ContextThemeWrapper contextThemeWrapper, int[] iArr) {
        if (contextThemeWrapper == null || iArr == null || iArr.length < 6) {
            return null;
        }
        // getSwitchTrackDrawable uses the same dimension, so both selectors render at the same
        // size.
        int dimensionPixelSize2 = ResourceUtils.getDimensionPixelSize(contextThemeWrapper, 2131165323);
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        // Callers pair enabled = true with SRC_IN and enabled = false with MULTIPLY.
        Drawable createStateTinted = createStateTinted(contextThemeWrapper, true, true, dimensionPixelSize2, mode, iArr);
        PorterDuff.Mode mode2 = PorterDuff.Mode.MULTIPLY;
        Drawable createStateTinted2 = createStateTinted(contextThemeWrapper, true, false, dimensionPixelSize2, mode2, iArr);
        return DrawableUtils.createSelector(createStateTinted, createStateTinted(contextThemeWrapper, false, true, dimensionPixelSize2, mode, iArr), createStateTinted2, createStateTinted(contextThemeWrapper, false, false, dimensionPixelSize2, mode2, iArr));
    }

    /**
     * Two base colors are resolved, each replaced by a fixed resource color when it resolves to 0.
     * The second is also replaced when it equals the first. Each base is then lightened by darken,
     * giving four nine-patch variants. They are passed to createSelector as base1, base2,
     * lightened1, lightened2.
     */
    private StateListDrawable createStateList(ContextThemeWrapper contextThemeWrapper, int resId, int alpha) {
        int resolveColor = resolveColor(contextThemeWrapper, 2130968757);
        int resolveColor2 = resolveColor(contextThemeWrapper, 2130968760);
        if (resolveColor == 0) {
            resolveColor = ResourceUtils.getColor(contextThemeWrapper, 2131100429);
        }
        if (resolveColor2 == 0 || resolveColor == resolveColor2) {
            resolveColor2 = ResourceUtils.getColor(contextThemeWrapper, 2131099744);
        }
        // For example, a color with HSV (0, 0.8, 0.5) becomes (0, 0.4, 0.6) here, keeping its
        // alpha.
        int darken = darken(resolveColor);
        int darken2 = darken(resolveColor2);
        Drawable ninePatch = getNinePatch(contextThemeWrapper, resId, resolveColor, alpha);
        Drawable darkenedNinePatch = getNinePatch(contextThemeWrapper, resId, darken, alpha);
        return DrawableUtils.createSelector(ninePatch, getNinePatch(contextThemeWrapper, resId, resolveColor2, alpha), darkenedNinePatch, getNinePatch(contextThemeWrapper, resId, darken2, alpha));
    }

    /**
     * Uses a fixed drawable and tint id pair per checked state, with alpha 0. This is the same
     * path createTintedDrawable takes for its other callers.
     */
    private Drawable createCheckIcon(ContextThemeWrapper contextThemeWrapper, boolean checked, int size, PorterDuff.Mode mode) {
        int resId;
        int tintResId;
        if (checked) {
            resId = 2131231272;
            tintResId = 2130969557;
        } else {
            resId = 2131231271;
            tintResId = 2130969558;
        }
        return createTintedDrawable(contextThemeWrapper, resId, tintResId, size, mode, 0);
    }

    /**
     * Both endpoint colors must resolve from the theme source, otherwise null is returned. The end
     * color is not looked up at all when the start color is missing. The flag is 1 without a
     * custom theme and 0 with one.
     */
    private Drawable createGradient(ContextThemeWrapper contextThemeWrapper, int startColorResId, int endColorResId, GradientDrawable.Orientation orientation) {
        Integer resolveSourceColor;
        int flags = !isAvailable(contextThemeWrapper) ? 1 : 0;
        Integer resolveSourceColor2 = ThemeResolver.resolveColorFromSource(contextThemeWrapper, this, startColorResId, flags);
        if (resolveSourceColor2 == null || (resolveSourceColor = ThemeResolver.resolveColorFromSource(contextThemeWrapper, this, endColorResId, flags)) == null) {
            return null;
        }
        // The start color is listed first, so with TOP_BOTTOM it is drawn at the top edge.
        return new GradientDrawable(orientation, new int[]{resolveSourceColor2.intValue(), resolveSourceColor.intValue()});
    }

    /**
     * The cache is checked first, so a gradient or plain drawable stored earlier under resId wins
     * over any later color change until clearCache runs.
     */
    private Drawable getGradientOrDrawable(ContextThemeWrapper contextThemeWrapper, int startColorResId, int endColorResId, int resId) {
        Drawable findCachedDrawable = findCachedDrawable(resId);
        if (findCachedDrawable != null) {
            return findCachedDrawable;
        }
        Drawable createGradient = createGradient(contextThemeWrapper, startColorResId, endColorResId, GradientDrawable.Orientation.TOP_BOTTOM);
        // A gradient is built only when both source colors resolve. It is cached under resId, the
        // same key the plain fallback uses, so later calls skip both lookups.
        if (createGradient != null) {
            cacheDrawable(resId, createGradient);
            return createGradient;
        }
        return getPlainDrawable(contextThemeWrapper, resId);
    }

    /**
     * With a custom theme and an image for resId, that image is paired in createPressedSelector
     * with a fully transparent ColorDrawable of color 0. Otherwise the drawable resolved with flag
     * 1 is returned alone. Neither path caches.
     */
    private Drawable getDrawableWithFallback(ContextThemeWrapper contextThemeWrapper, int resId) {
        Drawable drawableWith;
        if (isAvailable(contextThemeWrapper) && (drawableWith = getDrawableWith(contextThemeWrapper, resId, 0)) != null) {
            return DrawableUtils.createPressedSelector(drawableWith, DrawableUtils.createColorDrawable(0));
        }
        return getDrawableWith(contextThemeWrapper, resId, 1);
    }

    /**
     * Needs at least four ids and returns null otherwise, or when context or the array is null.
     * Both drawables are tinted with SRC_IN, at no fixed size and alpha 0.
     */
    private Drawable createSelectorFromIds(ContextThemeWrapper contextThemeWrapper, int[] iArr) {
        if (contextThemeWrapper == null || iArr == null || iArr.length < 4) {
            return null;
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        Drawable createTintedDrawable = createTintedDrawable(contextThemeWrapper, iArr[0], iArr[1], 0, mode, 0);
        Drawable createTintedDrawable2 = createTintedDrawable(contextThemeWrapper, iArr[2], iArr[3], 0, mode, 0);
        // StateListDrawable uses the first state set that matches, so the selected state must be
        // added before the wildcard. Otherwise the wildcard would shadow it.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, createTintedDrawable);
        stateListDrawable.addState(StateSet.WILD_CARD, createTintedDrawable2);
        return stateListDrawable;
    }

    /**
     * Frames the drawable with one inset value on all four sides, using the color resolved from
     * colorResId. A null context gives null.
     */
    private Drawable applyInset(ContextThemeWrapper contextThemeWrapper, Drawable drawable, int colorResId) {
        if (contextThemeWrapper == null) {
            return null;
        }
        int[] iArr = new int[4];
        // getDimension returns a float in pixels, and the cast truncates it, so 3.75 becomes 3.
        int dimension = (int) contextThemeWrapper.getResources().getDimension(2131166046);
        iArr[3] = dimension;
        iArr[2] = dimension;
        iArr[1] = dimension;
        iArr[0] = dimension;
        return YMailDynamicThemeUtils.createFramedDrawable(drawable, dimension, resolveColor(contextThemeWrapper, colorResId), iArr);
    }

    /**
     * Both states are loaded with flag 1 (uncached) and framed with the same inset and color.
     */
    private Drawable createPairInset(ContextThemeWrapper contextThemeWrapper, int pressedResId, int normalResId, int colorResId) {
        return DrawableUtils.createPressedSelector(applyInset(contextThemeWrapper, getDrawableWith(contextThemeWrapper, pressedResId, 1), colorResId), applyInset(contextThemeWrapper, getDrawableWith(contextThemeWrapper, normalResId, 1), colorResId));
    }

    /**
     * getCloseIcon and getTintedColorOf use the same pressed id, and mapResourceId aliases it to
     * the id that getAlertDrawable's pressed state uses.
     */
    public Drawable getPressedDrawable(ContextThemeWrapper contextThemeWrapper) {
        return getLayeredDrawable(contextThemeWrapper, 2130969634, 2130969635);
    }

    /**
     * When z is true, the caller's two ids are discarded and a fixed pair is used instead.
     */
    private Drawable getDrawableChoice(ContextThemeWrapper contextThemeWrapper, int pressedResId, int normalResId, boolean z) {
        if (z) {
            pressedResId = 2131100510;
            normalResId = 2131100505;
        }
        return getLayeredDrawable(contextThemeWrapper, pressedResId, normalResId);
    }

    /**
     * Halves the saturation and multiplies the value by 1.2. Color.HSVToColor pins values above 1,
     * so V 0.9 becomes 1.0 rather than 1.08. The original alpha is restored through withAlpha,
     * which returns an opaque color unchanged when the input alpha is 255.
     */
    private int darken(int color) {
        int alpha = Color.alpha(color);
        float[] fArr = new float[3];
        Color.colorToHSV(color, fArr);
        fArr[1] = fArr[1] / 2.0f;
        fArr[2] = (float) (fArr[2] * 1.2d);
        return withAlpha(Color.HSVToColor(fArr), alpha);
    }

    /**
     * Both states are loaded with flag 1 (uncached) and given the same uneven padding frame.
     */
    private Drawable createPairPadded(ContextThemeWrapper contextThemeWrapper, int pressedResId, int normalResId) {
        return DrawableUtils.createPressedSelector(applyPadding(contextThemeWrapper, getDrawableWith(contextThemeWrapper, pressedResId, 1)), applyPadding(contextThemeWrapper, getDrawableWith(contextThemeWrapper, normalResId, 1)));
    }

    /**
     * Builds uneven insets from one dimension. Slots 0 and 2 get half of it (at least 1), slot 1
     * gets 0, and slot 3 gets the full value. For example, a dimension of 5 gives {2, 0, 2, 5},
     * and a dimension of 1 gives {1, 0, 1, 1}. The frame color comes from getSeparatorColor.
     */
    private Drawable applyPadding(ContextThemeWrapper contextThemeWrapper, Drawable drawable) {
        if (contextThemeWrapper == null) {
            return null;
        }
        int[] iArr = new int[4];
        int dimension = (int) contextThemeWrapper.getResources().getDimension(2131165447);
        int max = Math.max(1, dimension / 2);
        iArr[2] = max;
        iArr[1] = 0;
        iArr[0] = max;
        iArr[3] = dimension;
        return YMailDynamicThemeUtils.createFramedDrawable(drawable, dimension, getSeparatorColor(contextThemeWrapper), iArr);
    }

    /**
     * Called only by getSkinInfo. When the theme color is 0, a fixed resource color is used
     * instead.
     */
    private int getDefaultColor(ContextThemeWrapper contextThemeWrapper) {
        int resolveColor = resolveColor(contextThemeWrapper, 2130969394);
        return resolveColor == 0 ? ContextCompat.getColor(contextThemeWrapper, 2131099764) : resolveColor;
    }

    public Drawable getWrapperDrawable(ContextThemeWrapper contextThemeWrapper) {
        return getDrawableWith(contextThemeWrapper, 2130969526, 1);
    }

    private Drawable getDrawableOrOutline(ContextThemeWrapper contextThemeWrapper, int pressedResId, int normalResId, boolean layered, int flags) {
        // When layered is set, a layered selector of both ids is built. Otherwise only normalResId is used, with
        // the caller's flags.
        if (!layered) {
            return getDrawableWith(contextThemeWrapper, normalResId, flags);
        }
        return getLayeredDrawable(contextThemeWrapper, pressedResId, normalResId);
    }

    /**
     * When the theme gives 0, the result falls back to getDefaultInt. That comes from getThemeInt
     * with default 0, so the result can still be 0.
     */
    private int getColorOrDefault(ContextThemeWrapper contextThemeWrapper, int resId) {
        int resolveInt = resolveInt(contextThemeWrapper, resId, !isAvailable(contextThemeWrapper) ? 1 : 0);
        if (resolveInt == 0) {
            return getDefaultInt(contextThemeWrapper);
        }
        return resolveInt;
    }

    /**
     * In GradientDrawable's radii array the first pair is the top-left corner's x and y radius.
     * Only that corner is rounded, and the other three stay square.
     */
    private Drawable createRoundedRect(ContextThemeWrapper contextThemeWrapper, int color) {
        if (contextThemeWrapper == null) {
            return null;
        }
        int dimensionPixelSize2 = ResourceUtils.getDimensionPixelSize(contextThemeWrapper, 2131165729);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadii(new float[]{dimensionPixelSize2, dimensionPixelSize2, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
        return gradientDrawable;
    }

    /**
     * A null drawable is ignored. A second call for the same resId replaces the earlier entry.
     */
    public void cacheDrawable(int resId, Drawable drawable) {
        if (drawable != null) {
            if (this.drawableCache == null) {
                this.drawableCache = new SparseArray<>();
            }
            this.drawableCache.put(resId, drawable);
        }
    }

    public Drawable loadCachedDrawable(ContextThemeWrapper contextThemeWrapper, int resId, int tintColor) {
        Drawable drawable;
        // Whichever drawable is produced, source or fallback, is cached under resId. A later call with
        // a different tintColor still gets the first cached result.
        Drawable findCachedDrawable = findCachedDrawable(resId);
        if (findCachedDrawable != null) {
            return findCachedDrawable;
        }
        // With a custom theme, the source image is scaled to fit a fixed width from resources and
        // is cached through flag 2.
        if (isAvailable(contextThemeWrapper)) {
            BitmapUtils.ResizeOptions resizeOptions = new BitmapUtils.ResizeOptions();
            resizeOptions.setFitWidth(ResourceUtils.getDimensionPixelSize(contextThemeWrapper, 2131165696));
            drawable = getCachedDrawable(contextThemeWrapper, resId, 2, resizeOptions);
        } else {
            drawable = null;
        }
        if (drawable == null) {
            drawable = ThemeResolver.resolveDrawable(contextThemeWrapper, resId);
            // The tintColor is applied only on the fallback path. A source image from a custom theme
            // is returned untinted.
            ThemeUtils.tintDrawable(drawable, tintColor);
        }
        // A null result is not stored, so when neither a source image nor a fallback exists, the
        // next call tries again.
        cacheDrawable(resId, drawable);
        return drawable;
    }

    /**
     * Returns null both before the cache exists and when resId has no entry.
     */
    public Drawable findCachedDrawable(int resId) {
        SparseArray<Drawable> sparseArray = this.drawableCache;
        if (sparseArray == null) {
            return null;
        }
        return sparseArray.get(resId);
    }

    /**
     * The selected state uses selectorIds[0] tinted with selectorIds[1]. All other states use
     * selectorIds[2] tinted with selectorIds[3].
     */
    public Drawable getSelectorDrawable(ContextThemeWrapper contextThemeWrapper) {
        return createSelectorFromIds(contextThemeWrapper, selectorIds);
    }

    /**
     * Same four-slot layout as getSelectorDrawable, using activeSelectorIds.
     */
    public Drawable getActiveSelector(ContextThemeWrapper contextThemeWrapper) {
        return createSelectorFromIds(contextThemeWrapper, activeSelectorIds);
    }

    /**
     * Both states are resolved with flag 0 and nothing is cached.
     */
    public Drawable getOutlineDrawable(ContextThemeWrapper contextThemeWrapper) {
        return getPairDrawable(contextThemeWrapper, 2130968626, 2130968627, false);
    }

    /**
     * In landscape, a landscape-specific image sized to the full screen is tried and cached
     * through flag 2. If it is missing, or the device is in portrait, the portrait image is
     * requested at portrait size with flag 3. The same ResizeOptions object is reused, and the
     * second setRequestedSize replaces the first. Each id has its own cache entry, which keeps its
     * first size.
     */
    public Drawable getGradientLarge(ContextThemeWrapper contextThemeWrapper) {
        BitmapUtils.ResizeOptions resizeOptions = new BitmapUtils.ResizeOptions();
        if (ScreenUtils.isLandscape(contextThemeWrapper)) {
            int[] screenSize = ScreenUtils.getScreenSize(contextThemeWrapper);
            resizeOptions.setRequestedSize(screenSize[0], screenSize[1]);
            Drawable cachedDrawable = getCachedDrawable(contextThemeWrapper, 2130969834, 2, resizeOptions);
            if (cachedDrawable != null) {
                return cachedDrawable;
            }
        }
        int[] portraitSize = ScreenUtils.getPortraitSize(contextThemeWrapper);
        resizeOptions.setRequestedSize(portraitSize[0], portraitSize[1]);
        return getCachedDrawable(contextThemeWrapper, 2130969833, 3, resizeOptions);
    }

    /**
     * The theme source id and the fallback drawable id differ here, so the fallback is tinted with
     * the source color when only a color is themed.
     */
    public Drawable getListDrawable(ContextThemeWrapper contextThemeWrapper) {
        return loadDrawable(contextThemeWrapper, 2130969074, 2131231042);
    }

    /**
     * The id depends on orientation, and mapResourceId aliases the landscape id to the portrait
     * one. With a custom theme, the image is fitted to the screen width and cached. Otherwise the
     * cached plain drawable for the same id is returned.
     */
    public Drawable getStarDrawable(ContextThemeWrapper contextThemeWrapper) {
        int resId = ScreenUtils.isLandscape(contextThemeWrapper) ? 2130969548 : 2130969547;
        if (isAvailable(contextThemeWrapper)) {
            BitmapUtils.ResizeOptions resizeOptions = new BitmapUtils.ResizeOptions();
            resizeOptions.setFitWidth(ScreenUtils.getWidthPixels(contextThemeWrapper));
            Drawable cachedDrawable = getCachedDrawable(contextThemeWrapper, resId, 2, resizeOptions);
            if (cachedDrawable != null) {
                return cachedDrawable;
            }
        }
        return getPlainDrawable(contextThemeWrapper, resId);
    }

    public Drawable getStarIcon(ContextThemeWrapper contextThemeWrapper) {
        return getPlainDrawable(contextThemeWrapper, 2130969398);
    }

    /**
     * The fit height is twice one dimension minus another. For example, 16 and 8 give 2 × 16 − 8 =
     * 24 pixels.
     */
    public Drawable getSpacingDrawable(ContextThemeWrapper contextThemeWrapper) {
        int dimensionPixelSize2 = (ResourceUtils.getDimensionPixelSize(contextThemeWrapper, 2131166013) * 2) - ResourceUtils.getDimensionPixelSize(contextThemeWrapper, 2131166042);
        BitmapUtils.ResizeOptions resizeOptions = new BitmapUtils.ResizeOptions();
        resizeOptions.setFitHeight(dimensionPixelSize2);
        return getCachedDrawable(contextThemeWrapper, 2130968989, 2, resizeOptions);
    }

    public Drawable getBackgroundDrawable(ContextThemeWrapper contextThemeWrapper) {
        return getDrawableWith(contextThemeWrapper, 2130968588, 1);
    }

    /**
     * Only i == 1 selects the bubbleIds set. Every other value, including 0 and negatives, selects
     * grayIds.
     */
    public Drawable getStateDrawable(ContextThemeWrapper contextThemeWrapper, int i) {
        if (i != 1) {
            return getStateDrawableB(contextThemeWrapper);
        }
        return getStateDrawableA(contextThemeWrapper);
    }

    public Drawable getIndicatorDrawable(ContextThemeWrapper contextThemeWrapper) {
        // The choice depends on the account's theme name, so after clearCache a theme change can
        // switch which id is used.
        if (ThemeApplier.isDefaultTheme(getThemeName(contextThemeWrapper))) {
            return getPlainDrawable(contextThemeWrapper, R.attr.tabIndicatorColor);
        }
        return getPlainDrawable(contextThemeWrapper, 2130969745);
    }

    public Drawable getFabDrawable(ContextThemeWrapper contextThemeWrapper) {
        return getLayeredDrawable(contextThemeWrapper, 2130969461, 0);
    }

    public int getFabColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969474);
    }

    public Drawable getSearchBarDrawable(ContextThemeWrapper contextThemeWrapper) {
        return getCachedDrawable(contextThemeWrapper, 2130969401, 2, BitmapUtils.ResizeOptions.DEFAULT_INSTANCE);
    }

    public Drawable getToggleDrawable(ContextThemeWrapper contextThemeWrapper, boolean z) {
        return getDrawableChoice(contextThemeWrapper, 2130969454, 2130969455, z);
    }

    /**
     * The fit height comes from this account's pull view height, and the first sized result is
     * cached under the id.
     */
    public Drawable getProgressDrawable(ContextThemeWrapper contextThemeWrapper) {
        BitmapUtils.ResizeOptions resizeOptions = new BitmapUtils.ResizeOptions();
        resizeOptions.setFitHeight(YMailPullView.getPullViewHeight(contextThemeWrapper, this.accountKey));
        return getCachedDrawable(contextThemeWrapper, 2130969549, 2, resizeOptions);
    }

    public Drawable getErrorDrawable(ContextThemeWrapper contextThemeWrapper) {
        return getDrawableWith(contextThemeWrapper, 2131296679, 0);
    }

    /**
     * A ColorDrawable has its alpha forced to 0xFF by OR-ing the top byte, so 0x80336699 becomes
     * 0xFF336699. Any other drawable, or null, is returned unchanged.
     */
    public Drawable getSolidColorDrawable(ContextThemeWrapper contextThemeWrapper) {
        Drawable wrapperDrawable = getWrapperDrawable(contextThemeWrapper);
        if (!(wrapperDrawable instanceof ColorDrawable)) {
            return wrapperDrawable;
        }
        ColorDrawable colorDrawable = (ColorDrawable) wrapperDrawable;
        colorDrawable.setColor(colorDrawable.getColor() | 0xff000000);
        return colorDrawable;
    }

    public Drawable getAlertDrawable(ContextThemeWrapper contextThemeWrapper) {
        return getLayeredDrawable(contextThemeWrapper, 2130969310, 2130969311);
    }

    public Drawable getFrameDrawable(ContextThemeWrapper contextThemeWrapper) {
        return getCachedDrawable(contextThemeWrapper, 2130968874, 3, BitmapUtils.ResizeOptions.DEFAULT_INSTANCE);
    }

    public Drawable getTintedPairDrawable(ContextThemeWrapper contextThemeWrapper) {
        return createPairDrawable(contextThemeWrapper, 2130969381, 2130969941);
    }

    public Drawable getDividerDrawable(ContextThemeWrapper contextThemeWrapper) {
        return getLayeredDrawable(contextThemeWrapper, 2130969705, 2130969706);
    }

    public Drawable getSeparatorDrawable(ContextThemeWrapper contextThemeWrapper, boolean layered, boolean useCache) {
        // useCache picks flag 3, which caches the drawable, over flag 1, which does not.
        return getDrawableOrOutline(contextThemeWrapper, 2130969127, 2130969128, layered, useCache ? 3 : 1);
    }

    public Drawable getCheckedDrawable(ContextThemeWrapper contextThemeWrapper, boolean layered) {
        return getDrawableOrOutline(contextThemeWrapper, 2130969630, 2130969631, layered, 1);
    }

    public Drawable getCheckedIconDrawable(ContextThemeWrapper contextThemeWrapper) {
        return getPlainDrawable(contextThemeWrapper, 2130969635);
    }

    public Drawable getIndicatorPadded(ContextThemeWrapper contextThemeWrapper) {
        return getDrawableWith(contextThemeWrapper, 2130969630, 3);
    }

    public Drawable getPlaceholderDrawable(ContextThemeWrapper contextThemeWrapper) {
        return getDrawable(contextThemeWrapper, 2130969639);
    }

    public Drawable getActionIcon(ContextThemeWrapper contextThemeWrapper) {
        return getDrawable(contextThemeWrapper, 2130969637);
    }

    /**
     * Same four-state construction as createStateSet, but using checkIds and a different
     * dimension. There is no array length check, because checkIds is fixed at six entries.
     */
    public Drawable getTintedIcon(ContextThemeWrapper contextThemeWrapper) {
        if (contextThemeWrapper == null) {
            return null;
        }
        int dimensionPixelSize2 = ResourceUtils.getDimensionPixelSize(contextThemeWrapper, 2131165271);
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        Drawable createStateTinted = createStateTinted(contextThemeWrapper, true, true, dimensionPixelSize2, mode, checkIds);
        PorterDuff.Mode mode2 = PorterDuff.Mode.MULTIPLY;
        Drawable createStateTinted2 = createStateTinted(contextThemeWrapper, true, false, dimensionPixelSize2, mode2, checkIds);
        return DrawableUtils.createSelector(createStateTinted, createStateTinted(contextThemeWrapper, false, true, dimensionPixelSize2, mode, checkIds), createStateTinted2, createStateTinted(contextThemeWrapper, false, false, dimensionPixelSize2, mode2, checkIds));
    }

    public Drawable getCompoundDrawable(ContextThemeWrapper contextThemeWrapper) {
        // Three layers: pressed, normal and a selected id. mapResourceId aliases the selected id
        // back to this pressed id.
        return getLayered3(contextThemeWrapper, 2130969381, 2130969389, 2130969393);
    }

    public Drawable getTabBackground(ContextThemeWrapper contextThemeWrapper) {
        return getDrawableWith(contextThemeWrapper, R.attr.tabBackground, 1);
    }

    public Drawable getToggleTrackBorder(ContextThemeWrapper contextThemeWrapper) {
        // Passes -1 as the nine-patch alpha. getCircleBorder passes 139 for a different
        // nine-patch.
        return createStateList(contextThemeWrapper, 2131230877, -1);
    }

    /**
     * Only the checked and unchecked icons are supplied. The two disabled slots of createSelector
     * receive null.
     */
    public Drawable getSwitchTrackDrawable(ContextThemeWrapper contextThemeWrapper) {
        if (contextThemeWrapper == null) {
            return null;
        }
        int dimensionPixelSize2 = ResourceUtils.getDimensionPixelSize(contextThemeWrapper, 2131165323);
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        return DrawableUtils.createSelector(createCheckIcon(contextThemeWrapper, true, dimensionPixelSize2, mode), createCheckIcon(contextThemeWrapper, false, dimensionPixelSize2, mode), null, null);
    }

    public Drawable getCircleBorder(ContextThemeWrapper contextThemeWrapper) {
        return createStateList(contextThemeWrapper, 2131230793, 139);
    }

    public Drawable getBadgeDrawable(ContextThemeWrapper contextThemeWrapper) {
        return createPairPadded(contextThemeWrapper, 2130969063, 2130969064);
    }

    public Drawable getEditDrawable(ContextThemeWrapper contextThemeWrapper) {
        return getDrawable(contextThemeWrapper, 2131231037);
    }

    public Drawable getPanelIcon(ContextThemeWrapper contextThemeWrapper, boolean z) {
        return getPlainDrawable(contextThemeWrapper, z ? 2130969008 : 2130969007);
    }

    public Drawable getLinkDrawable(ContextThemeWrapper contextThemeWrapper) {
        return loadDrawable(contextThemeWrapper, 2130969527, 2131231046);
    }

    public Drawable getDrawerIcon(ContextThemeWrapper contextThemeWrapper) {
        return getPlainDrawable(contextThemeWrapper, 2130969072);
    }

    public Drawable getNotifyDrawable(ContextThemeWrapper contextThemeWrapper) {
        return getPlainDrawable(contextThemeWrapper, 2130969640);
    }

    public Drawable getSearchIcon(ContextThemeWrapper contextThemeWrapper) {
        return getPlainDrawable(contextThemeWrapper, 2130969629);
    }

    public Drawable getMenuIcon(ContextThemeWrapper contextThemeWrapper) {
        return getDrawable(contextThemeWrapper, 2130969638);
    }

    public Drawable getToolbarIcon(ContextThemeWrapper contextThemeWrapper) {
        return getDrawable(contextThemeWrapper, 2131231006);
    }

    public Drawable getSendIcon(ContextThemeWrapper contextThemeWrapper) {
        return getPlainDrawable(contextThemeWrapper, 2130968940);
    }

    public Drawable getPairDrawableWithInset(ContextThemeWrapper contextThemeWrapper, int colorResId) {
        return createPairInset(contextThemeWrapper, 2130969310, 2130969311, colorResId);
    }

    /**
     * Builds a pressed color state list from two resolved colors, and a 0 from either lookup is
     * passed through as is.
     */
    public ColorStateList getStateColorList(ContextThemeWrapper contextThemeWrapper) {
        return TextViewUtils.createPressedColorStateList(resolveColor(contextThemeWrapper, 2130969381), resolveColor(contextThemeWrapper, 2130969904));
    }

    /**
     * The two colors are the same ids getMenuColor and getCardStrokeColor resolve.
     */
    public ColorStateList getTextColorStateList(ContextThemeWrapper contextThemeWrapper) {
        return TextViewUtils.createCheckedColorStateList(resolveColor(contextThemeWrapper, 2130969066), resolveColor(contextThemeWrapper, 2130969067));
    }

    public Drawable getBannerDrawable(ContextThemeWrapper contextThemeWrapper, boolean z) {
        return getDrawableChoice(contextThemeWrapper, 2130969522, 2130969523, z);
    }

    public Drawable getAvatarDrawable(ContextThemeWrapper contextThemeWrapper) {
        return getDrawableWith(contextThemeWrapper, 2130968940, 1);
    }

    /**
     * A source color is looked up using a drawable id as the key. When none resolves, 0 is handed
     * to tintDrawable. The drawable is loaded fresh from Resources with the wrapper's theme on
     * each call.
     */
    public Drawable getAvatarFallback(ContextThemeWrapper contextThemeWrapper) {
        Integer themeAttrInteger = getThemeAttrInteger(contextThemeWrapper, 2131230979);
        Integer resolveSourceColor = themeAttrInteger == null ? Integer.valueOf(0) : themeAttrInteger;
        Drawable drawable = ResourcesCompat.getDrawable(contextThemeWrapper.getResources(), 2131230980, contextThemeWrapper.getTheme());
        ThemeUtils.tintDrawable(drawable, resolveSourceColor.intValue());
        return drawable;
    }

    /**
     * The account color with alpha replaced by 80 (0x50), applied to a freshly loaded drawable.
     */
    public Drawable getFadedIcon(ContextThemeWrapper contextThemeWrapper) {
        int withAlpha = withAlpha(getAccountColor(contextThemeWrapper), 80);
        Drawable drawable = ResourcesCompat.getDrawable(contextThemeWrapper.getResources(), 2131230982, contextThemeWrapper.getTheme());
        ThemeUtils.tintDrawable(drawable, withAlpha);
        return drawable;
    }

    public Drawable getNavDrawerDrawable(ContextThemeWrapper contextThemeWrapper) {
        // Returns null without a custom theme, because getCachedOrBuilt offers no fallback.
        return getCachedOrBuilt(contextThemeWrapper, 2131297780);
    }

    public Drawable getToolbarDrawable(ContextThemeWrapper contextThemeWrapper) {
        // Shares its gradient colors with getHeaderDrawable but uses a different cache key, so the
        // two are cached separately.
        return getGradientOrDrawable(contextThemeWrapper, 2130968582, 2130968581, 2130968579);
    }

    public Drawable getHeaderDrawable(ContextThemeWrapper contextThemeWrapper) {
        return getGradientOrDrawable(contextThemeWrapper, 2130968582, 2130968581, 2130968585);
    }

    public Drawable getTabDrawable(ContextThemeWrapper contextThemeWrapper) {
        return getCachedOrBuilt(contextThemeWrapper, 2131297781);
    }

    public Drawable getListDivider(ContextThemeWrapper contextThemeWrapper) {
        return getPlainDrawable(contextThemeWrapper, 2130969517);
    }

    public Drawable getListSelector(ContextThemeWrapper contextThemeWrapper) {
        return getDrawableWithFallback(contextThemeWrapper, 2130969516);
    }

    /**
     * The image is fitted to a single dimension's height and cached through flag 2.
     */
    public Drawable getRatingDrawable(ContextThemeWrapper contextThemeWrapper) {
        int dimensionPixelSize2 = ResourceUtils.getDimensionPixelSize(contextThemeWrapper, 2131166013);
        BitmapUtils.ResizeOptions resizeOptions = new BitmapUtils.ResizeOptions();
        resizeOptions.setFitHeight(dimensionPixelSize2);
        return getCachedDrawable(contextThemeWrapper, 2130969898, 2, resizeOptions);
    }

    public Drawable getSplitBackground(ContextThemeWrapper contextThemeWrapper) {
        return getPlainDrawable(contextThemeWrapper, androidx.appcompat.R.attr.actionModeSplitBackground);
    }

    public Drawable getSelectionDrawable(ContextThemeWrapper contextThemeWrapper) {
        return getDrawable(contextThemeWrapper, 2131231005);
    }

    public Drawable getFooterDrawable(ContextThemeWrapper contextThemeWrapper) {
        return getDrawable(contextThemeWrapper, 2130969903);
    }

    public Drawable getShadowDrawable(ContextThemeWrapper contextThemeWrapper) {
        return getDrawableWithFallback(contextThemeWrapper, 2130969732);
    }

    public Drawable getSelectedItem(ContextThemeWrapper contextThemeWrapper) {
        return getDrawableWithFallback(contextThemeWrapper, androidx.appcompat.R.attr.actionBarItemBackground);
    }

    public Drawable getPrimaryDrawable(ContextThemeWrapper contextThemeWrapper) {
        return getLayeredDrawable(contextThemeWrapper, 2130969310, 0);
    }

    public int getHeightColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969073);
    }

    /**
     * Alpha 179 is 0xB3. This gives the same value as getAlphaColor.
     */
    public int getAlphaTextColor(ContextThemeWrapper contextThemeWrapper) {
        return withAlpha(getAccountColor(contextThemeWrapper), 179);
    }

    public int getThemeInt(ContextThemeWrapper contextThemeWrapper, int defaultValue) {
        // Always resolves the same attribute with flag 1, whatever the account theme. defaultValue is only
        // the default when nothing resolves.
        Integer resolveSourceColor = ThemeResolver.resolveColorFromSource(contextThemeWrapper, this, 2130968583, 1);
        return resolveSourceColor == null ? defaultValue : resolveSourceColor.intValue();
    }

    public Integer getThemeAttrInteger(ContextThemeWrapper contextThemeWrapper, int resId) {
        return ThemeResolver.resolveColorFromSource(contextThemeWrapper, this, resId, !isAvailable(contextThemeWrapper) ? 1 : 0);
    }

    public int getIconColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969568);
    }

    public int getTitleColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130968964);
    }

    public int getHeaderColor2(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969310);
    }

    public int getHighlightColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969381);
    }

    public int getAltColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969064);
    }

    public int getTextColorPrimary(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2131099745);
    }

    public int getSelectedColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2131100505);
    }

    public int getRightCount(ContextThemeWrapper contextThemeWrapper) {
        return getColorOrDefault(contextThemeWrapper, 2130969907);
    }

    public int getDividerHeight(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969569);
    }

    /**
     * Same value as the color getFadedIcon tints with: the account color at alpha 80.
     */
    public int getLineAlpha(ContextThemeWrapper contextThemeWrapper) {
        return withAlpha(getAccountColor(contextThemeWrapper), 80);
    }

    public int getLeftPadding(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969608);
    }

    public int getAccentTextColor(ContextThemeWrapper contextThemeWrapper) {
        // Uses flag 0 here rather than resolveColor's 1. A result of 0 falls back to a fixed
        // resource color. mapResourceId aliases this id.
        int resolveInt = resolveInt(contextThemeWrapper, 2130969382, 0);
        return resolveInt == 0 ? ResourceUtils.getColor(contextThemeWrapper, 2131099720) : resolveInt;
    }

    public int getBaseColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130968579);
    }

    public int getTabTextColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969074);
    }

    public int getAccountColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969636);
    }

    public int getHintColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969947);
    }

    public int getCardColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969943);
    }

    public int getAccentColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969905);
    }

    public int getSubTextColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969033);
    }

    /**
     * z picks between two ids. The first may be a plain color resource, while the second is looked
     * up like the other attribute ids.
     */
    public int getPanelColor(ContextThemeWrapper contextThemeWrapper, boolean z) {
        return resolveColor(contextThemeWrapper, z ? 2131099739 : 2130968953);
    }

    public int getCardStrokeColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969067);
    }

    public int getPanelColor2(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969527);
    }

    public int getDividerColor2(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969605);
    }

    public int getDividerColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969632);
    }

    public int getSecondaryColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969396);
    }

    public int getBadgeColor(ContextThemeWrapper contextThemeWrapper) {
        // Same pattern as getAccentTextColor: flag 0, with a fixed color when the result is 0.
        // mapResourceId routes this id to the same alias through its break case.
        int resolveInt = resolveInt(contextThemeWrapper, 2130969390, 0);
        return resolveInt == 0 ? ResourceUtils.getColor(contextThemeWrapper, 2131099720) : resolveInt;
    }

    public int getBorderWidthColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969901);
    }

    public int getBorderTintColor(ContextThemeWrapper contextThemeWrapper) {
        // Flag 0, with a fixed fallback when the result is 0. mapResourceId aliases this id to the
        // same target as getAccentTextColor's id.
        int resolveInt = resolveInt(contextThemeWrapper, 2130969392, 0);
        return resolveInt == 0 ? ResourceUtils.getColor(contextThemeWrapper, 2131099720) : resolveInt;
    }

    public int getBorderColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969383);
    }

    public int getBorderAlpha(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969400);
    }

    public int getShadowColor2(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969900);
    }

    public int getHeaderColor(ContextThemeWrapper contextThemeWrapper) {
        // This id is resolved with resolveColor's flag 1. A result of 0 falls back to a fixed
        // resource color, while getFooterColor resolves the same id with no fallback.
        int resolveColor = resolveColor(contextThemeWrapper, 2130969904);
        return resolveColor == 0 ? ResourceUtils.getColor(contextThemeWrapper, 2131100433) : resolveColor;
    }

    public int getCheckmarkColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969899);
    }

    public int getPaddingColor(ContextThemeWrapper contextThemeWrapper) {
        return getColorOrDefault(contextThemeWrapper, 2130968990);
    }

    public int getOverlayColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2131100472);
    }

    public int getFooterColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969904);
    }

    public int getTabColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969948);
    }

    public int getLinkColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969942);
    }

    public int getLinkTintColor(ContextThemeWrapper contextThemeWrapper) {
        // Flag 0, with a fixed fallback when the result is 0. This id is itself the alias target
        // of several other ids in mapResourceId.
        int resolveInt = resolveInt(contextThemeWrapper, 2130969391, 0);
        return resolveInt == 0 ? ResourceUtils.getColor(contextThemeWrapper, 2131100433) : resolveInt;
    }

    public int getSurfaceColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969748);
    }

    public int getCounterColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969609);
    }

    public int getCursorColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969389);
    }

    public int getScrollColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969607);
    }

    public int getItemBgColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, androidx.appcompat.R.attr.actionBarItemBackground);
    }

    public int getOutlineColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969606);
    }

    public int getLabelColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969604);
    }

    public int getListTextColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969519);
    }

    public int getSeparatorTextColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969130);
    }

    public int getMenuColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969066);
    }

    /**
     * Passes 0 as the default, so callers such as getColorOrDefault can still receive 0.
     */
    public int getDefaultInt(ContextThemeWrapper contextThemeWrapper) {
        return getThemeInt(contextThemeWrapper, 0);
    }

    public int getBadgeTextColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969525);
    }

    public int getHeaderTextColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969902);
    }

    public int getPopupColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, R.attr.popupMenuBackground);
    }

    public int getStrokeColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969745);
    }

    public int getLineColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130968589);
    }

    public int getButtonColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130968595);
    }

    public int getTintedColorOf(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969634);
    }

    public int getTopBarColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969063);
    }

    public int getSeparatorColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969065);
    }

    public int getNavColor(ContextThemeWrapper contextThemeWrapper, boolean z) {
        return resolveColor(contextThemeWrapper, z ? 2131099734 : 2130968954);
    }

    public int getBgColor(ContextThemeWrapper contextThemeWrapper) {
        return resolveColor(contextThemeWrapper, 2130969550);
    }

    /**
     * The outline selector is preferred. getCompoundDrawable is used when it is null or its
     * getCurrent() is null, which happens when no state item matches the current state.
     * getSkinInfo builds a ListAdTheme from these plus the resolved colors on each call, without
     * caching it.
     */
    public ListAdTheme getSkinInfo(ContextThemeWrapper contextThemeWrapper) {
        Drawable outlineDrawable = getOutlineDrawable(contextThemeWrapper);
        Drawable compoundDrawable = outlineDrawable == null || outlineDrawable.getCurrent() == null ? getCompoundDrawable(contextThemeWrapper) : outlineDrawable;
        return new ListAdTheme(getDividerHeight(contextThemeWrapper), getIconColor(contextThemeWrapper), getAccentColor(contextThemeWrapper), getCardColor(contextThemeWrapper), getLinkColor(contextThemeWrapper), getFooterColor(contextThemeWrapper), getBorderColor(contextThemeWrapper), getDefaultColor(contextThemeWrapper), getSecondaryColor(contextThemeWrapper), compoundDrawable, getTintedPairDrawable(contextThemeWrapper));
    }

    /**
     * Shares its last four colors with createHeaderInfo, which takes the first two colors from its
     * caller instead.
     */
    public SenderIconTheme getSkinHeader(ContextThemeWrapper contextThemeWrapper) {
        return new SenderIconTheme(getCounterColor(contextThemeWrapper), getLabelColor(contextThemeWrapper), getLeftPadding(contextThemeWrapper), getDividerColor2(contextThemeWrapper), getOutlineColor(contextThemeWrapper), getScrollColor(contextThemeWrapper));
    }

    public Drawable getNavIcon(ContextThemeWrapper contextThemeWrapper) {
        return getDrawable(contextThemeWrapper, 2131230994);
    }

    /**
     * Resolved directly through ThemeResolver each time, with no tint and no caching here.
     */
    public Drawable getNightDrawable(ContextThemeWrapper contextThemeWrapper) {
        if (isDarkMode(contextThemeWrapper)) {
            return ThemeResolver.resolveDrawable(contextThemeWrapper, 2131231032);
        }
        return ThemeResolver.resolveDrawable(contextThemeWrapper, 2131231031);
    }

    public int getSwitchIconRes(ContextThemeWrapper contextThemeWrapper) {
        return isDarkMode(contextThemeWrapper) ? 2131231288 : 2131231287;
    }

    public SenderIconTheme createHeaderInfo(ContextThemeWrapper contextThemeWrapper, int uncheckedIconTextColor, int uncheckedIconBackgroundColor) {
        return new SenderIconTheme(uncheckedIconTextColor, uncheckedIconBackgroundColor, getLeftPadding(contextThemeWrapper), getDividerColor2(contextThemeWrapper), getOutlineColor(contextThemeWrapper), getScrollColor(contextThemeWrapper));
    }

    public Drawable getBackArrow(ContextThemeWrapper contextThemeWrapper) {
        return getDrawable(contextThemeWrapper, 2131231003);
    }

    public Drawable getCloseIcon(ContextThemeWrapper contextThemeWrapper) {
        return getPlainDrawable(contextThemeWrapper, 2130969634);
    }

    public Drawable getMoreIcon(ContextThemeWrapper contextThemeWrapper) {
        return getDrawable(contextThemeWrapper, 2130969071);
    }

    public Drawable getBackIcon(ContextThemeWrapper contextThemeWrapper) {
        return getDrawable(contextThemeWrapper, 2131230979);
    }

    /**
     * Compares the theme name with "dark" exactly, so a null or empty name yields false.
     */
    public boolean isDarkMode(Context context) {
        return "dark".equals(getThemeName(context));
    }

    /**
     * The first non-empty name is kept until clearCache. An empty or null store value causes a
     * lookup on every call.
     */
    public String getThemeName(Context context) {
        if (TextUtils.isEmpty(this.themeName)) {
            this.themeName = AccountConfigHolder.INSTANCE.resolveAccountStore(context, this.accountKey).getCustomTheme();
        }
        return this.themeName;
    }

    @Override
    public boolean isAvailable(Context context) {
        return YMailDynamicThemeUtils.isCustomTheme(getThemeName(context));
    }

    @Override
    public Map<String, Integer> getColorMap(ContextThemeWrapper contextThemeWrapper) {
        if (this.colorMap == null) {
            File themeDir = getThemeDir(contextThemeWrapper);
            if (themeDir == null) {
                return null;
            }
            this.colorMap = YMailDynamicThemeUtils.readColorMap(new File(themeDir, "themes" + File.separator + "colors.json"));
        }
        return this.colorMap;
    }

    /**
     * False without a custom theme. Otherwise it checks whether the resolved .png exists under the
     * theme's image directory.
     */
    public boolean hasImage(ContextThemeWrapper contextThemeWrapper, int resId) {
        if (!isAvailable(contextThemeWrapper)) {
            return false;
        }
        File resolveFile = resolveFile(contextThemeWrapper, resId, getCacheDir(contextThemeWrapper));
        return resolveFile != null && resolveFile.exists();
    }

    @Override
    public File resolveFile(ContextThemeWrapper contextThemeWrapper, int resId, File cacheDir) {
        return ThemeResolver.buildCacheFile(contextThemeWrapper, resId, cacheDir, ".png");
    }

    @Override
    public File getCacheDir(ContextThemeWrapper contextThemeWrapper) {
        File themeDir = getThemeDir(contextThemeWrapper);
        if (themeDir == null) {
            return null;
        }
        return new File(themeDir, "themes" + File.separator + "img");
    }

    public File getThemeDir(Context context) {
        // Null without a custom theme. Otherwise the directory is derived from the current theme
        // name.
        if (!isAvailable(context)) {
            return null;
        }
        return YMailDynamicThemeUtils.getThemeFile(context, getThemeName(context));
    }

    @Override
    public Integer mapResourceId(int resId) {
        // Returns the id to look up in place of resId, or null when resId has no alias. The nested
        // switches only group ids and add no other meaning.
        switch (resId) {
            case 2130968585:
            case 2130968588:
            case androidx.appcompat.R.attr.actionModeSplitBackground:
                return 2130968579;
            // This case breaks out of the switch instead of returning, so it reaches the return
            // after the switch.
            case 2130969390:
                break;
            case 2130969400:
            case 2130969948:
                return 2130969947;
            case 2130969548:
                return 2130969547;
            case 2130969634:
                return 2130969310;
            case R.attr.tabBackground:
                return 2130968579;
            case 2130969732:
                return androidx.appcompat.R.attr.actionBarItemBackground;
            case 2131296679:
                return 2130968579;
            default:
                switch (resId) {
                    case 2130969381:
                        return 2130969310;
                    case 2130969382:
                        return 2130969391;
                    case 2130969383:
                        return 2130968757;
                    case 2130969384:
                        return 2130968758;
                    case 2130969385:
                        return 2130968759;
                    case 2130969386:
                        return 2130968760;
                    case 2130969387:
                        return 2130968761;
                    case 2130969388:
                        return 2130968762;
                    default:
                        switch (resId) {
                            case 2130969392:
                                return 2130969391;
                            case 2130969393:
                                return 2130969381;
                            case 2130969394:
                                return 2130969669;
                            case 2130969395:
                                return 2130969670;
                            case 2130969396:
                                return 2130969671;
                            case 2130969397:
                                return 2130969672;
                            default:
                                switch (resId) {
                                    case 2130969629:
                                        return 2130968940;
                                    case 2130969630:
                                        return 2130969127;
                                    case 2130969631:
                                        return 2130969128;
                                    case 2130969632:
                                        return 2130969130;
                                    default:
                                        return null;
                                }
                        }
                }
        }
        // Reached only from the case that breaks, so that one id is aliased here.
        return 2130969391;
    }

    /**
     * The SparseArray itself is kept and only emptied. The theme name and color map are reset to
     * null, so the next getter reads the account store and colors.json again.
     */
    public void clearCache() {
        this.themeName = null;
        this.colorMap = null;
        SparseArray<Drawable> sparseArray = this.drawableCache;
        if (sparseArray != null) {
            sparseArray.clear();
        }
    }

    // Replaces the alpha channel only when the given alpha is within [0, 255).
    public int withAlpha(int color, int alpha) {
        // For example, color 0xFF112233 with alpha 80 becomes 0x50112233. An alpha of 255 or -1
        // returns the color untouched.
        return (alpha < 0 || alpha >= 255) ? color : (color & 0xffffff) | (alpha << 24);
    }

    /**
     * Same computation as getAlphaTextColor: the account color with alpha 179.
     */
    public int getAlphaColor(ContextThemeWrapper contextThemeWrapper) {
        return withAlpha(getAccountColor(contextThemeWrapper), 179);
    }
}
