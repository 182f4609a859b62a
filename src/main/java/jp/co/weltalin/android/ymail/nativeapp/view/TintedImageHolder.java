/*
 * Variant of the animated image view that adds a second image, animated_image2, to the layout its
 * parent class binds. bindImage() lets the parent wire the main image, then looks up the second
 * image and gives it the same click listener. tintImage() later recolors only that second image,
 * so it does nothing until bindImage() has found the image.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import app.util.DrawableUtils;
import jp.co.weltalin.android.ymail.R;

public class TintedImageHolder extends AbstractAnimatedImageView {

    private ImageView imageView2;

    public TintedImageHolder(Activity activity) {
        super(activity);
    }

    @Override
    protected int getImageId() {
        return R.id.animated_image;
    }

    @Override
    protected int getContainerId() {
        return R.id.animated_image_root;
    }

    @Override
    protected int getLayoutId() {
        return 2131297100;
    }

    @Override
    protected void bindImage(View container, View.OnClickListener listener) {
        super.bindImage(container, listener);

        imageView2 = container.findViewById(R.id.animated_image2);
        // The layout may lack the second image, so the listener is attached only when the lookup
        // succeeds.
        if (imageView2 != null) {
            imageView2.setOnClickListener(listener);
        }
    }

    public void tintImage(final Resources r, int colorId) {
        if (imageView2 == null) {
            return;
        }
        // SRC_IN keeps the drawable's shape and replaces its pixels with the tint color; a null
        // result leaves the current image unchanged.
        BitmapDrawable selectStateDrawable = DrawableUtils.tintDrawableWithMode(imageView2.getDrawable(), r, colorId, PorterDuff.Mode.SRC_IN, 0);
        if (selectStateDrawable != null) {
            imageView2.setImageDrawable(selectStateDrawable);
        }

    }

}
