/*
 * Null-tolerant helpers for view animations and frame-by-frame AnimationDrawable images. Lookups
 * return null or false instead of throwing when the context, view or resource is missing, so calls
 * can be chained. isAnimationAtLastFrame and startAnimatedImage first pull the AnimationDrawable
 * out of an ImageView with getAnimationDrawable, then pass it on. setVisibleAnimated keeps the
 * last requested visibility in the view's tag as a Boolean, so it shares that tag with any other
 * code that sets one.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import view.animation.SimpleAnimationListener;

/**
 * 动画工具类
 */
public final class AnimationHelper {

    /**
     * 载入动画
     *
     * @param context 上下文
     * @param anim    动画资源 ID
     * @return 载入的动画，载入失败或者未定义返回 null
     */
    public static Animation loadAnimation(Context context, int anim) {
        // Resource IDs of zero or below count as undefined and return before any lookup is made.
        if (context == null || anim <= 0) {
            return null;
        }

        try {
            return AnimationUtils.loadAnimation(context, anim);
        } catch (Resources.NotFoundException e) {
            // A missing animation resource gives null instead of passing on
            // Resources.NotFoundException.
            return null;
        }
    }

    /**
     * 获取动画图像。
     *
     * @param view 图像视图
     * @return 若包含的表示内容不是动画图像，则返回null。
     */
    public static AnimationDrawable getAnimationDrawable(ImageView view) {
        if (view == null) {
            return null;
        }

        final Drawable drawable = view.getDrawable();
        // This covers both a null drawable and a static image, because instanceof is false for
        // null.
        if (!(drawable instanceof AnimationDrawable)) {
            return null;
        }

        return (AnimationDrawable) drawable;
    }

    /**
     * 为其创建动画监听器
     *
     * @param view    视图
     * @param invisib 是否不可见
     * @return 动画监听器
     */
    public static Animation.AnimationListener createVisibilityListener(View view, boolean invisib) {
        if (view == null) {
            return null;
        }

        // 动画结束后修改视图的可见性
        final int visibility = invisib ? View.GONE : View.VISIBLE;
        // The listener captures the view and the chosen visibility and applies it only when the
        // animation ends: GONE when invisib is true, VISIBLE otherwise.
        return new SimpleAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(visibility);
            }
        };
    }

    /**
     * 动画是否已经达到最后一帧。
     *
     * @param drawable 动画
     * @return 是否到达最后一帧
     */
    public static boolean isAtLastFrame(AnimationDrawable drawable) {
        if (drawable == null) {
            return false;
        }

        // An empty AnimationDrawable gives -1 here, which is rejected below instead of being
        // passed to getFrame.
        int index = drawable.getNumberOfFrames() - 1;
        if (index < 0) {
            return false;
        }

        Drawable lastFrame = drawable.getFrame(index);
        // The last frame is compared with the frame now shown, so a stopped animation resting on
        // its final frame also counts.
        return lastFrame != null && lastFrame.equals(drawable.getCurrent());
    }

    /**
     * 动画图像是否已经达到最后一帧。
     *
     * @param view 动画图
     * @return 是否达到最后一帧
     */
    public static boolean isAnimationAtLastFrame(ImageView view) {
        return isAtLastFrame(getAnimationDrawable(view));
    }

    /**
     * 设置动画视图是否为可见。
     *
     * @param view    视图
     * @param visible 是否可见
     * @return 动画是否显示状态改变
     */
    public static boolean setVisibleAnimated(View view, boolean visible) {
        if (view == null) {
            return false;
        }

        // An animation still attached to the view means an earlier request may be in progress.
        final Animation inAnim = view.getAnimation();
        if (inAnim != null) {
            // 标签记录上一次请求的可见性，相同则不重复处理
            final Object tag = view.getTag();
            if (tag instanceof Boolean) {
                if (((Boolean) tag) == visible) {
                    return false;
                }
            }

            // The listener is cleared before cancel, so cancelling does not fire the old end
            // callback and apply an out-of-date visibility.
            inAnim.setAnimationListener(null);
            inAnim.cancel();

            // If the shown state already differs from the request, only the tag is updated and
            // false is returned; for example visible=true while isShown() is false.
            if (view.isShown() != visible) {
                view.setTag(visible);
                return false;
            }
        }

        // The view is made VISIBLE whichever way visible points, so it can be seen while it
        // animates.
        view.setVisibility(View.VISIBLE);

        view.setTag(visible);
        return true;
    }

    /**
     * 启动动画
     *
     * @param drawable 动画
     * @param view     视图，若提供，则将其显示为可见
     */
    public static void startAnimatedDrawable(AnimationDrawable drawable, View view) {
        // Visibility is set before start, so the first frame is drawn on a visible view.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (drawable != null) {
            drawable.start();
        }
    }

    /**
     * 启动动画
     *
     * @param view 动画视图
     */
    public static void startAnimatedImage(ImageView view) {
        startAnimatedDrawable(getAnimationDrawable(view), view);
    }
}
