/*
 * Builds Android drawables in code: state selectors, solid and rounded rectangles, layered and
 * clipped drawables, tinted bitmap copies and nine-patch drawables. Every method is static and the
 * class keeps no state, so calls can come in any order. Tinting runs from toBitmapDrawable, which
 * pulls a bitmap out of a drawable, into tintBitmap, which paints a recoloured copy.
 * createNinePatchFromResource tints a decoded resource this way, then passes the copy and the
 * source's chunk to createNinePatchDrawable. Both selector builders rely on StateListDrawable
 * using the first added entry whose states match, so each adds its wildcard entry last.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.Gravity;

/**
 * Android Drawable 创建与变换工具方法集合。
 */
public final class DrawableUtils {
    /**
     * 创建按状态选择的 Drawable。
     *
     * @param checked          选中状态 Drawable
     * @param normal           默认 Drawable
     * @param disabledChecked  禁用且选中状态 Drawable
     * @param disabled         禁用状态 Drawable
     * @return 状态选择器 Drawable
     */
    public static StateListDrawable createSelector(Drawable checked, Drawable normal, Drawable disabledChecked, Drawable disabled) {
        // Entries are matched in the order they are added, so the most specific combinations come
        // first. For an enabled, checked view the two disabled entries fail and the checked entry
        // wins.
        final StateListDrawable states = new StateListDrawable();
        if (disabledChecked != null) {
            // A minus sign on an attribute means that state must be absent, so this entry needs a
            // view that is both disabled and checked.
            states.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, disabledChecked);
        }
        if (disabled != null) {
            // This entry comes after the disabled-and-checked one, so it only catches disabled
            // views that entry did not match. If disabledChecked is null, disabled checked views
            // land here.
            states.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        }
        if (checked != null) {
            // A checked view reaches this entry only if no disabled entry above matched it. If
            // both disabled drawables are null, a disabled checked view also shows this one.
            states.addState(new int[]{android.R.attr.state_checked}, checked);
        }
        if (normal != null) {
            // The wildcard matches any state set, so it must stay last or it would hide every
            // later entry. A null normal leaves unmatched states with no drawable.
            states.addState(StateSet.WILD_CARD, normal);
        }
        return states;
    }

    /**
     * 创建圆角矩形 Drawable。
     *
     * @param width   宽度
     * @param height  高度
     * @param cornerRadius 圆角半径
     * @param color   填充颜色
     * @return GradientDrawable
     */
    public static GradientDrawable createRoundedRect(int width, int height, float cornerRadius, int color) {
        // Reuses the solid rectangle so size and colour are set in one place. The radius applies
        // to all four corners.
        final GradientDrawable drawable = DrawableUtils.createSolidRect(width, height, color);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /**
     * 创建纯色 Drawable。
     */
    public static Drawable createColorDrawable(int color) {
        return new ColorDrawable(color);
    }

    /**
     * 创建纯色矩形 Drawable。
     */
    public static GradientDrawable createSolidRect(int width, int height, int color) {
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // setSize only sets the intrinsic width and height reported to layouts. The fill still
        // stretches to whatever bounds are set later.
        drawable.setSize(width, height);
        return drawable;
    }

    /**
     * 创建带颜色过滤的 BitmapDrawable。
     */
    public static BitmapDrawable tintBitmap(Bitmap bitmap, Resources resources, int color, PorterDuff.Mode mode, int alpha) {
        // A null bitmap gives null, which callers such as createNinePatchFromResource check for.
        if (bitmap == null) {
            return null;
        }
        // Draws into a new ARGB_8888 bitmap of the same size. The source bitmap is never drawn on,
        // and the copy always has an alpha channel for the blend.
        final Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(dest);
        Paint paint = null;
        // Only a positive alpha builds a paint. Zero or a negative value, such as tintDrawable's
        // -1, draws the source at full opacity, so alpha 0 does not mean invisible.
        if (alpha > 0) {
            paint = new Paint();
            paint.setAlpha(alpha);
        }
        canvas.drawBitmap(bitmap, new Matrix(), paint);
        // Blends the colour over the whole canvas after the source is drawn. With SRC_IN the
        // colour appears only where the copy has coverage and keeps its alpha, so a
        // half-transparent edge pixel stays half-transparent in the new colour.
        canvas.drawColor(color, mode);
        return new BitmapDrawable(resources, dest);
    }

    /**
     * Recolours a drawable's bitmap in SRC_IN mode at full opacity; the -1 makes tintBitmap skip
     * the alpha paint. Returns null when no bitmap can be pulled out.
     */
    public static BitmapDrawable tintDrawable(Drawable drawable, Resources resources, int color) {
        return tintDrawableWithMode(drawable, resources, color, PorterDuff.Mode.SRC_IN, -1);
    }

    /**
     * Returns null before any drawing if resources is null or the drawable has no bitmap that can
     * be extracted. Otherwise tintBitmap draws a recoloured copy of the extracted bitmap.
     */
    public static BitmapDrawable tintDrawableWithMode(Drawable drawable, Resources resources, int color, PorterDuff.Mode mode, int alpha) {
        if (resources == null) {
            return null;
        }
        final BitmapDrawable bitmapDrawable = toBitmapDrawable(drawable);
        if (bitmapDrawable == null) {
            return null;
        }
        return tintBitmap(bitmapDrawable.getBitmap(), resources, color, mode, alpha);
    }

    /**
     * The background is layer 0 and is drawn first; the foreground is layer 1 and is drawn on top.
     */
    public static LayerDrawable createLayerDrawable(Drawable background, Drawable foreground) {
        return new LayerDrawable(new Drawable[]{background, foreground});
    }

    /**
     * 按重力设置创建图层 Drawable。
     *
     * @param width  画布宽度
     * @param height 画布高度
     * @return LayerDrawable
     */
    public static LayerDrawable createGravityLayers(int width, int height, int gravity, Drawable... drawables) {
        // A null varargs array gives null. An empty one still gives a single transparent base
        // layer.
        if (drawables == null) {
            return null;
        }
        final int count = drawables.length;
        for (final Drawable drawable : drawables) {
            // Gravity is set on the caller's own BitmapDrawable objects, so it stays on them
            // outside this layer list. Other drawable types keep their own placement.
            if (drawable instanceof BitmapDrawable) {
                ((BitmapDrawable) drawable).setGravity(gravity);
            }
        }
        final Drawable[] layers = new Drawable[1 + count];
        // Colour 0 is fully transparent, so this base layer draws nothing and only sets a floor
        // for the stack's intrinsic size. With two drawables the array holds 3 layers.
        layers[0] = DrawableUtils.createSolidRect(width, height, 0);
        System.arraycopy(drawables, 0, layers, 1, count);
        return new LayerDrawable(layers);
    }

    /**
     * Builds a horizontal colour bar anchored to the left over a background colour. The visible
     * width of the bar follows the clip drawable's level, from 0 (none) to 10000 (full). LEFT is
     * used instead of START, hence the lint suppression.
     */
    @SuppressLint("RtlHardcoded")
    public static LayerDrawable createColorLayer(int backgroundColor, int color) {
        return createClippedLayer(new ColorDrawable(backgroundColor), new ColorDrawable(color), Gravity.LEFT, ClipDrawable.HORIZONTAL);
    }

    /**
     * Only the foreground is wrapped in a ClipDrawable, so the background always shows in full
     * while gravity and orientation cut the foreground.
     */
    public static LayerDrawable createClippedLayer(Drawable background, Drawable foreground, int gravity, int orientation) {
        return createLayerDrawable(background, new ClipDrawable(foreground, gravity, orientation));
    }

    public static StateListDrawable createColorSelector(int pressed, int normal) {
        return createPressedSelector(createColorDrawable(pressed), createColorDrawable(normal));
    }

    /**
     * Passes null for enabled and selected, so only the pressed, focused and wildcard entries come
     * into play.
     */
    public static StateListDrawable createPressedSelector(Drawable pressed, Drawable normal) {
        return createStateSelector(pressed, null, normal, null);
    }

    /**
     * The selected drawable is added only when pressed is non-null, because createStateSelector
     * registers it inside the pressed branch.
     */
    public static StateListDrawable createTriStateSelector(Drawable pressed, Drawable normal, Drawable selected) {
        return createStateSelector(pressed, null, normal, selected);
    }

    /**
     * Entries are tried in the order added: pressed, focused and selected, then enabled, then the
     * normal wildcard. The same pressed drawable is shown for both pressed and focused views.
     */
    public static StateListDrawable createStateSelector(Drawable pressed, Drawable enabled, Drawable normal, Drawable selected) {
        final StateListDrawable states = new StateListDrawable();
        if (pressed != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, pressed);
            states.addState(new int[]{android.R.attr.state_focused}, pressed);
            states.addState(new int[]{android.R.attr.state_selected}, selected);
        }
        // The enabled entry comes after the pressed group, so a pressed, enabled view still shows
        // the pressed drawable.
        if (enabled != null) {
            states.addState(new int[]{android.R.attr.state_enabled}, enabled);
        }
        if (normal != null) {
            states.addState(StateSet.WILD_CARD, normal);
        }
        return states;
    }

    /**
     * 将任意 Drawable 转为 BitmapDrawable（尽力提取）。
     */
    public static BitmapDrawable toBitmapDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return (BitmapDrawable) drawable;
        }
        // Only direct children of a layer list are checked, lowest index first, so the first
        // BitmapDrawable layer wins and nested layer lists are not searched. Any other drawable
        // type gives null.
        if (drawable instanceof LayerDrawable) {
            final LayerDrawable layerDrawable = (LayerDrawable) drawable;
            final int numberOfLayers = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < numberOfLayers; i++) {
                final Drawable layerDrawable2 = layerDrawable.getDrawable(i);
                if (layerDrawable2 instanceof BitmapDrawable) {
                    return (BitmapDrawable) layerDrawable2;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Decodes a resource, recolours it with SRC_IN at the given alpha and returns a nine-patch
     * drawable. Returns null if decoding fails or the resource has no valid chunk.
     */
    public static NinePatchDrawable createNinePatchFromResource(Resources resources, int resId, int color, int alpha, Rect patchPadding) {
        final Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        if (bitmap == null) {
            return null;
        }
        final BitmapDrawable drawable = tintBitmap(bitmap, resources, color, PorterDuff.Mode.SRC_IN, alpha);
        if (drawable == null) {
            return null;
        }
        // The chunk is read from the decoded bitmap because the tinted copy is a new bitmap made
        // by createBitmap and has no chunk. patchPadding becomes the drawable's padding.
        return createNinePatchDrawable(drawable.getBitmap(), resources, patchPadding, bitmap.getNinePatchChunk());
    }

    /**
     * 用位图的 NinePatch 信息创建 NinePatchDrawable。
     *
     * @param bitmap    NinePatch 图
     * @param resources Resources 实例
     * @return NinePatchDrawable，失败返回 null
     */
    public static NinePatchDrawable createNinePatch(Bitmap bitmap, Resources resources) {
        if (bitmap == null) {
            return null;
        }
        // Null padding becomes an empty rect in createNinePatchDrawable, and a bitmap without a
        // chunk gives null.
        return createNinePatchDrawable(bitmap, resources, null, bitmap.getNinePatchChunk());
    }

    /**
     * The chunk is checked first: a missing or malformed one gives null instead of a drawable. A
     * given inPadding rect is passed straight through to the drawable.
     */
    public static NinePatchDrawable createNinePatchDrawable(Bitmap bitmap, Resources resources, Rect inPadding, byte[] chunk) {
        if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
            return null;
        }
        final Rect rect = inPadding == null ? new Rect() : inPadding;
        return new NinePatchDrawable(resources, bitmap, chunk, rect, null);
    }
}
