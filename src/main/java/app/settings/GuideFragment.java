/*
 * Shows a guide card made of a background, a bitmap image sized to fit, a white-tinted close
 * button and an optional second close icon. Callers build a GuideParams, which converts dp values
 * to pixels, and pass it to setGuideParams, which stores it in the fragment arguments.
 * onCreateView reads the params back and applies them. Sizes that depend on the close button's
 * measured width are applied in a one-shot global layout listener. Both click listeners are plain
 * fields that are read while the view is created.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.mail.util.AppUtils;
import app.util.ImageViewUtils;
import app.util.ScreenUtils;
import app.util.ThemeUtils;
import app.util.ViewUtils;

import java.io.Serializable;

import jp.co.weltalin.android.ymail.R;

public class GuideFragment extends BaseContactFragment {
    /**
     * Attached to the guide_close icon, but only when GuideParams carries a non-zero close icon
     * resource.
     */
    private View.OnClickListener secondaryClickListener;
    private View.OnClickListener primaryClickListener;

    /**
     * Serializable so it can travel in the argument Bundle. Every field is a primitive, set during
     * construction, and width and margins are held in pixels.
     */
    public static class GuideParams implements Serializable {
        private int horizontalMargin = 0;
        private int verticalMargin = 0;
        private int bottomMargin;
        private int topMargin;
        private int rightMargin;
        private int leftMargin;
        private int width;
        private int imageResource;
        private boolean modal;
        private int backgroundResource;
        /**
         * Only the constructor taking closeIconResId sets this. The other constructors leave it at
         * 0, which onCreateView reads as no icon.
         */
        private int closeIconResource;

        /**
         * Here width arrives in dp and is converted before initialize, which stores width exactly
         * as given.
         */
        public GuideParams(Context context, int backgroundResId, int imageResId, int width, int horizontalMargin, int verticalMargin, boolean modal, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
            this.initialize(context, backgroundResId, imageResId, (int) AppUtils.dpToPx(context, width), horizontalMargin, verticalMargin, modal, leftMargin, topMargin, rightMargin, bottomMargin);
        }

        public GuideParams(Context context, int backgroundResId, int imageResId, int horizontalMargin, int verticalMargin, boolean modal, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
            // Full screen width minus the horizontal margin on both sides
            int width = ScreenUtils.getShorterSide(context) - (int) AppUtils.dpToPx(context, verticalMargin) * 2;
            // The computed width is already in pixels, so it is passed on unconverted, while
            // initialize converts each margin argument itself.
            this.initialize(context, backgroundResId, imageResId, width, horizontalMargin, verticalMargin, modal, leftMargin, topMargin, rightMargin, bottomMargin);
        }

        /**
         * Every margin arrives in dp and is stored in pixels, while width must already be in
         * pixels. closeIconResource is not touched here.
         */
        private void initialize(Context context, int backgroundResId, int imageResId, int width, int horizontalMargin, int verticalMargin, boolean modal, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
            this.imageResource = imageResId;
            this.width = width;
            this.horizontalMargin = (int) AppUtils.dpToPx(context, horizontalMargin);
            this.verticalMargin = (int) AppUtils.dpToPx(context, verticalMargin);
            this.modal = modal;
            this.backgroundResource = backgroundResId;
            this.leftMargin = (int) AppUtils.dpToPx(context, leftMargin);
            this.topMargin = (int) AppUtils.dpToPx(context, topMargin);
            this.rightMargin = (int) AppUtils.dpToPx(context, rightMargin);
            this.bottomMargin = (int) AppUtils.dpToPx(context, bottomMargin);
        }

        public GuideParams(Context context, int backgroundResId, int imageResId, int horizontalMargin, int verticalMargin, boolean modal, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int closeIconResId) {
            this(context, backgroundResId, imageResId, horizontalMargin, verticalMargin, modal, leftMargin, topMargin, rightMargin, bottomMargin);
            this.closeIconResource = closeIconResId;
        }

        public int getBottomMargin() {
            return bottomMargin;
        }

        public int getImageResource() {
            return imageResource;
        }

        public int getTopMargin() {
            return topMargin;
        }

        public boolean isModal() {
            return modal;
        }

        public int getVerticalMargin() {
            return horizontalMargin;
        }

        public int getCloseIconResource() {
            return closeIconResource;
        }

        public int getHorizontalMargin() {
            return verticalMargin;
        }

        public int getBackgroundResource() {
            return backgroundResource;
        }

        public int getLeftMargin() {
            return leftMargin;
        }

        public int getWidth() {
            return width;
        }

        public int getRightMargin() {
            return rightMargin;
        }
    }

    /**
     * Replaces any existing arguments with a new Bundle that holds only these params, under the
     * key that onCreateView reads back.
     */
    public void setGuideParams(GuideParams params) {
        Bundle args = new Bundle();
        args.putSerializable("key_guide_params", params);
        this.setArguments(args);
    }

    /**
     * Both listeners are read only in onCreateView, so a listener set later does not reach a view
     * that already exists.
     */
    public void setSecondaryClickListener(View.OnClickListener clickListener) {
        this.secondaryClickListener = clickListener;
    }

    public void setPrimaryClickListener(View.OnClickListener clickListener) {
        this.primaryClickListener = clickListener;
    }

    @Override
    @SuppressLint({"InflateParams"})
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        // Inflated without a parent, so the container argument is unused and the root gets its
        // layout params from whatever view later hosts it.
        final LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.fragment_guide, null);
        Bundle args = this.getArguments();
        // With no arguments, or with no GuideParams under the key, the bare layout is returned
        // with no background, image or listeners.
        if (args == null) {
            return view;
        }
        Serializable serializable = args.getSerializable("key_guide_params");
        if (!(serializable instanceof GuideParams)) {
            return view;
        }
        final GuideParams guideParams = (GuideParams) serializable;
        view.setBackgroundResource(guideParams.getBackgroundResource());
        final View closeButton = view.findViewById(R.id.guide_close_button);
        ThemeUtils.tintImageView(closeButton, Color.WHITE);
        // A modal guide consumes every touch that reaches its root, so those touches are not
        // handed to views beneath it. Children such as the close button still receive their own
        // touches first.
        if (guideParams.isModal()) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View touchedView, MotionEvent event) {
                    return true;
                }
            });
        }
        final ImageView imageView = (ImageView) view.findViewById(R.id.guide_image);
        // The image resource must be a BitmapDrawable, or this cast throws. Its intrinsic size is
        // kept for the scaling step below.
        final BitmapDrawable bitmapDrawable = (BitmapDrawable) this.getResources().getDrawable(guideParams.getImageResource());
        imageView.setImageDrawable(bitmapDrawable);
        // Sizing waits for layout because the close button's width is zero until the button has
        // been laid out.
        ViewUtils.addGlobalLayoutListener(view, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.MarginLayoutParams layoutParams = ViewUtils.getMarginLayoutParams(view);
                // Returning here leaves the listener registered, so sizing is tried again on the
                // next layout pass.
                if (layoutParams == null) {
                    return;
                }
                int horizontalMargin = guideParams.getHorizontalMargin();
                int verticalMargin = guideParams.getVerticalMargin();
                int leftMargin = guideParams.getLeftMargin();
                int topMargin = guideParams.getTopMargin();
                int rightMargin = guideParams.getRightMargin();
                int bottomMargin = guideParams.getBottomMargin();
                int width = guideParams.getWidth();
                layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
                layoutParams.width = width;
                LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                imageLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                // The image gets the card width minus its own side margins and the close button's
                // width. For example, a 600 px card with 20 px margins on each side and a 48 px
                // button leaves 512 px.
                int newWidth = width - leftMargin - rightMargin - closeButton.getWidth();
                int oldWidth = bitmapDrawable.getIntrinsicWidth();
                int oldHeight = bitmapDrawable.getIntrinsicHeight();
                // Hands the helper the target width together with the bitmap's intrinsic width and
                // height.
                ImageViewUtils.setScaledWidth(imageView, newWidth, oldWidth, oldHeight);
                // Removed only after a full pass, so later layouts do not apply the sizes again.
                ViewUtils.removeGlobalLayoutListener(view, this);
            }
        });
        // If no primary listener was set, this passes null and the button gets no click handler.
        closeButton.setOnClickListener(primaryClickListener);
        int closeIconResId = guideParams.getCloseIconResource();
        // Zero means no close icon was given, so the guide_close view keeps whatever state the
        // layout gives it.
        if (closeIconResId != 0) {
            ImageView closeIcon = (ImageView) view.findViewById(R.id.guide_close);
            closeIcon.setImageResource(closeIconResId);
            closeIcon.setVisibility(View.VISIBLE);
            closeIcon.setOnClickListener(secondaryClickListener);
        }
        return view;
    }
}
