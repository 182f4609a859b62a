package app.util;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * ImageView 工具方法集合。
 */
public final class ImageViewUtils {
    /**
     * 根据 ImageView 当前的 Drawable 尺寸设置视图宽度，并保持高宽比。
     *
     * @param imageView  目标视图
     * @param finalWidth 目标宽度
     */
    public static void scaleWidthToDrawable(ImageView imageView, int finalWidth) {
        if (imageView == null) {
            return;
        }
        final Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return;
        }
        setScaledWidth(imageView, finalWidth, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * 设置 ImageView 的指定宽度，并按图片高宽比重新计算高度。
     *
     * @param imageView  目标视图
     * @param finalWidth 目标宽度
     * @param imgWidth   图片宽度
     * @param imgHeight  图片高度
     */
    public static void setScaledWidth(ImageView imageView, int finalWidth, int imgWidth, int imgHeight) {
        if (imageView == null) {
            return;
        }
        final ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (lp == null) {
            return;
        }
        // A zero image width would divide by zero, so the layout is left unchanged.
        if (imgWidth == 0) {
            return;
        }
        lp.width = finalWidth;
        // Keeps the aspect ratio and truncates the result. Example: finalWidth 300 with a 600x400
        // image gives height 200.
        lp.height = (int) (((float) finalWidth / (float) imgWidth) * imgHeight);
        // The mutated params are set again so the view requests a new layout.
        imageView.setLayoutParams(lp);
    }

    /**
     * 按宽、高缩放比中较大者调整 ImageView 大小，使其按图片宽高比覆盖目标尺寸。
     *
     * @param imageView    ImageView
     * @param targetWidth  目标宽度
     * @param targetHeight 目标高度
     * @param imgWidth     图片自身的宽度
     * @param imgHeight    图片自身的高度
     */
    public static void fitIntoBounds(ImageView imageView, int targetWidth, int targetHeight, int imgWidth, int imgHeight) {
        if (imageView == null) {
            return;
        }
        final ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (lp == null) {
            return;
        }
        // A zero dimension would divide by zero, so the layout is left unchanged.
        if (imgWidth == 0 || imgHeight == 0) {
            return;
        }
        final float xRatio = (float) targetWidth / (float) imgWidth;
        final float yRatio = (float) targetHeight / (float) imgHeight;
        // The larger ratio wins, so the view covers the target in both dimensions and may overflow
        // one of them. Example: target 300x300, image 600x400: x = 0.5, y = 0.75, giving 450x300.
        if (xRatio < yRatio) {
            lp.width = (int) ((float) imgWidth * yRatio);
            lp.height = targetHeight;
        } else {
            lp.width = targetWidth;
            lp.height = (int) ((float) imgHeight * xRatio);
        }
        imageView.setLayoutParams(lp);
    }
}
