/*
 * Manages one image view inside a container that subclasses locate through layout, container and
 * image ids. show finds or inflates the container and binds the image view; setImage swaps the
 * drawable and either animates the parent's height or fades the image in; hide shrinks the parent
 * and clear empties it. hide and setImage return early until show has bound the image view, and
 * show refuses to bind a second time. Height animations report back to this object as their
 * listener, which pins a collapsed view to one pixel once a shrink ends. The account name selects
 * the cached theme used for the placeholder background.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import app.util.CollectionUtils;
import app.util.ImageViewUtils;
import app.util.ResourceUtils;
import app.util.ViewUtils;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;

import view.animation.SimpleAnimationListener;
import view.animation.ViewHeightAnimation;

/**
 * Extends the animation listener so that animateHeight can register this object itself on every
 * height animation it starts.
 */
public abstract class AbstractAnimatedImageView extends SimpleAnimationListener implements IAccountProvider {
    private final Activity activity;
    /**
     * Set by show from findOrInflate; stays null before show or when findOrInflate returns null.
     */
    private View containerView;
    /**
     * Bound in bindImage; a non-null value is what makes show refuse a second binding.
     */
    private ImageView imageView;
    private String accountName;

    public AbstractAnimatedImageView(final Activity activity) {
        this.activity = activity;
    }

    /**
     * Tints the touched ImageView's drawable on press and removes the tint on release or cancel.
     */
    public static class ImageTouchFeedbackListener implements View.OnTouchListener {
        private Context context;

        public ImageTouchFeedbackListener(Context context) {
            this.context = context;
        }

        /**
         * @see android.view.View.OnTouchListener#onTouch(View, MotionEvent)
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ImageViews that have a drawable get feedback; any other view or a null event
            // passes through untouched.
            if (!(v instanceof ImageView) || event == null) {
                return false;
            }

            Drawable drawable = ((ImageView) v).getDrawable();
            if (drawable == null) {
                return false;
            }

            final int action = event.getAction();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                // LIGHTEN keeps the brighter of each pixel and the looked-up color, so the image
                // appears highlighted while pressed.
                drawable.setColorFilter(
                        ResourceUtils.getColor(context, 2131099730),
                        PorterDuff.Mode.LIGHTEN);
                break;

            // CANCEL also clears the filter, so a touch that moves away does not leave the
            // drawable tinted.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                drawable.clearColorFilter();
                break;

            default:
                // no-op
            }

            // Returning false leaves every event unconsumed, so the click listener set in
            // bindImage still fires.
            return false;
        }
    }

    /**
     * Stores the image source as tags on the image view.
     */
    private void setTags(String url, String filePath) {
        // clear calls this even before show, so a missing image view is simply skipped.
        if (imageView == null) {
            return;
        }
        imageView.setTag(R.id.view_animated_image_url_tag, url);
        imageView.setTag(R.id.view_animated_image_path_tag, filePath);
    }

    /**
     * Passed with the container id to ViewUtils.findOrInflate to obtain the container.
     */
    protected abstract int getLayoutId();

    protected abstract int getContainerId();

    /**
     * Looked up inside the container by bindImage. It must name an ImageView, or the assignment
     * throws ClassCastException; if the id is absent, null is returned and setScaleType throws.
     */
    protected abstract int getImageId();

    protected void bindImage(View v, View.OnClickListener clickListener) {
        imageView = v.findViewById(getImageId());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnTouchListener(new ImageTouchFeedbackListener(activity.getApplicationContext()));
        imageView.setOnClickListener(clickListener);
    }

    /**
     * Sets the checked-icon drawable of the account's cached theme as the background of the
     * image's parent.
     */
    protected void applyPlaceholder() {
        ViewUtils.setBackgroundDrawable(getParentView(), getThemeResourceManager().getCheckedIconDrawable(activity));
    }

    public void show(final View parentView, final View.OnClickListener clickListener) {
        if (imageView != null) {
            return; // just in case
        }
        // If the container can be neither found nor inflated, nothing is bound, and hide and
        // setImage stay no-ops.
        containerView = ViewUtils.findOrInflate(parentView, getLayoutId(), getContainerId());
        if (containerView == null) {
            return;
        }

        bindImage(containerView, clickListener);
    }

    public boolean isVisible() {
        // Checks only the container's own flag; unlike the isShown test in hide, it ignores hidden
        // ancestors.
        return containerView != null && containerView.getVisibility() == View.VISIBLE;
    }

    /**
     * True while no image is shown: before show has bound the view, or after clear.
     */
    public boolean isEmpty() {
        return imageView == null || imageView.getDrawable() == null;
    }

    /**
     * Clears the image and its tags and resets the view's background.
     */
    public void clear() {
        if (imageView != null) { // just in case
            imageView.setImageDrawable(null);
        }

        // Reset the tags to indicate that there is no image.
        setTags(null, null);

        // Restores the theme placeholder so the emptied parent shows the themed background.
        applyPlaceholder();
    }

    /**
     * Shrinks the image's parent view with a height animation.
     */
    public void hide() {
        if (imageView == null) { // just in case
            return;
        }

        // A container flagged VISIBLE but hidden by an ancestor can't be seen animating, so it is
        // just set GONE.
        if (containerView != null && !containerView.isShown() && containerView.getVisibility() == View.VISIBLE) {
            containerView.setVisibility(View.GONE);
            return;
        }

        // Shrink the image's parent to its smallest possible height.
        final View view = getParentView();
        if (view == null) { // just in case
            return;
        }
        final int height = view.getHeight();
        // A parent that has not been laid out yet, or is already zero height, has nothing to
        // shrink.
        if (height == 0) {
            return;
        }

        // false marks the animation as contracting; onAnimationEnd then pins the parent to 1 px.
        animateHeight(view, false, height);
    }

    /**
     * Sets the image in the view and stores its source as tags.
     * @param imageDrawable The Drawable containing the image.
     */
    public void setImage(Drawable imageDrawable, String filePath, String originalUrl) {
        if (imageView == null) { // just in case
            return;
        }

        // A null drawable leaves the current image, the tags and the background untouched.
        if (imageDrawable != null) {

            final View parentView = getParentView();
            if (parentView == null) { // just in case
                return;
            }

            // Cache the image source.
            setTags(originalUrl, filePath);

            applyPlaceholder();

            // Cancels any running height animation on the parent, so it cannot keep resizing after
            // the new image is set.
            parentView.clearAnimation();

            int width = ResourceUtils.getDimensionPixelSize(activity, 2131165427);
            int intrinsicWidth = imageDrawable.getIntrinsicWidth();
            // Intrinsic sizes are -1 for drawables that have none; they are passed to
            // setScaledWidth unchanged.
            int intrinsicHeight = imageDrawable.getIntrinsicHeight();
            ImageViewUtils.setScaledWidth(imageView, width, intrinsicWidth, intrinsicHeight);

            // Read before replacement, so the fade below runs only when no image was shown before.
            Drawable oldImageDrawable = imageView.getDrawable();
            imageView.setImageDrawable(imageDrawable);

            // Change the parent height to fit the image and its padding.
            final int height = imageView.getHeight();
            ViewUtils.setVisibility(containerView, View.VISIBLE);
            // Example: a parent pinned to 1 px after hide, with the image view at 300 px, grows to
            // 300 px; equal heights skip the height animation.
            if (parentView.getHeight() != height) { // just in case
                animateHeight(parentView, true, height);
            } else if (oldImageDrawable == null) {
                // If the height is unchanged and there was no image before, fade it in.
                AlphaAnimation alpha = new AlphaAnimation(0, 1);
                alpha.setDuration(400);
                imageView.startAnimation(alpha);
            }
        }
    }

    /**
     * Wraps the view in a one-element list and ignores heights that are zero or negative, except
     * WRAP_CONTENT (-2), so no frame sets 0 or MATCH_PARENT (-1).
     */
    private void animateHeight(final View view, boolean isScaleUp, final int height) {
        ViewHeightAnimation animation = new ViewHeightAnimation(CollectionUtils.singletonList(view), isScaleUp, height) {
            @Override
            public void setViewsHeight(int newHeight) {
                if (newHeight > 0 || newHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    super.setViewsHeight(newHeight);
                }
            }
        };
        animation.setDuration(400);
        animation.setAnimationListener(this);
        view.startAnimation(animation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Handles only height animations. A finished shrink is pinned to 1 px, which passes the
        // override's positive-height check.
        if (animation instanceof ViewHeightAnimation) {
            ViewHeightAnimation viewAnimation = (ViewHeightAnimation) animation;
            if (!viewAnimation.getExpanding()) {
                // If height animation is contracting, reset the height to 1 pixel.
                viewAnimation.setViewsHeight(1);
            }
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public View getParentView() {
        // Null until show binds the image view; this parent is the view that hide and setImage
        // resize.
        return imageView != null ? (View) imageView.getParent() : null;
    }

    /**
     * Returns a tag as a string, such as the URL or path stored by setTags; returns null for a
     * null view or an unset tag.
     */
    public String getTagValue(View view, int key) {
        if (view == null) { // just in case
            return null;
        }
        Object tag = view.getTag(key);
        return tag == null ? null : tag.toString();
    }

    public ThemeDrawables getThemeResourceManager() {
        // Resolved on every call, so a later setAccountName takes effect on the next theme lookup.
        return YMailDynamicThemeUtils.getCachedTheme(getAccountName());
    }

    @Override
    public String getAccountName() {
        return accountName;
    }

    @Override
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
