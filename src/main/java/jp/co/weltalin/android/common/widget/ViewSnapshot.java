/*
 * Draws a view into a reusable ARGB bitmap and hands it back as a Drawable. The bitmap, canvas and
 * drawable are created on the first snapshot and then reused, so the returned drawable always
 * shows the latest snapshot. recycle frees them, so the next snapshot starts fresh at the view's
 * current size.
 */
package jp.co.weltalin.android.common.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewSnapshot {
    protected Bitmap bitmap;
    protected Drawable drawable;
    protected Canvas canvas;

    public ViewSnapshot() {
    }

    public void recycle() {
        this.canvas = null;
        this.drawable = null;
        if (this.bitmap != null && this.bitmap.isRecycled() == false) {
            this.bitmap.recycle();
        }
        this.bitmap = null;
    }

    protected Canvas getCanvas(View view) {
        if (view == null) return null;
        if (this.bitmap == null) {
            // The size comes from the view at first use and is kept until recycle, so the view
            // must already be laid out, because createBitmap rejects a zero width or height.
            this.bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        }
        if (this.canvas == null) {
            this.canvas = new Canvas(this.bitmap);
        }
        return this.canvas;
    }

    public Drawable snapshot(View view) {
        if (view == null) return null;
        Canvas canvas = getCanvas(view);
        if (canvas == null) return null;
        // The bitmap is cleared first so that transparent parts of the view do not show the
        // previous snapshot.
        this.bitmap.eraseColor(Color.TRANSPARENT);
        view.draw(canvas);

        if (this.drawable == null) {
            this.drawable = new BitmapDrawable(view.getResources(), this.bitmap);
        }
        return this.drawable;
    }
}
