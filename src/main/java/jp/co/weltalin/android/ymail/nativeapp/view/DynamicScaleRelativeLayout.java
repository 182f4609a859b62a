/*
 * A RelativeLayout that caps its measured size at optional maximums. It can then derive one side
 * from the other by a scale factor taken from styled attributes. The constructor reads the factor,
 * the mode and the maximums. onMeasure applies them before measuring children.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import jp.co.weltalin.android.ymail.R;

public class DynamicScaleRelativeLayout extends RelativeLayout {
    private float scaleFactor;
    private int scaleMode;
    private int maxWidth;
    private int maxHeight;

    public DynamicScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DynamicScaleRelativeLayout, 0, 0);
        try {
            // Attributes are read by index; -1 means no maximum, or no scale mode. Any exception
            // is swallowed and recycle still runs.
            this.scaleFactor = array.getFloat(0, 0.0f);
            this.scaleMode = array.getInt(3, -1);
            this.maxWidth = array.getDimensionPixelSize(2, -1);
            this.maxHeight = array.getDimensionPixelSize(1, -1);
        } catch (Exception e) {
        } finally {
            array.recycle();
        }
        // A negative factor is clamped to zero.
        if (this.scaleFactor < 0.0f) {
            this.scaleFactor = 0.0f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (this.maxWidth >= 0 && width > this.maxWidth) {
            width = this.maxWidth;
        }
        if (this.maxHeight >= 0 && height > this.maxHeight) {
            height = this.maxHeight;
        }
        // Both modes replace the larger side with the smaller side times the factor; they differ
        // only on ties. Example: 400x600 with factor 0.5 gives 400x200. A square 400x400 scales
        // its width in mode 0 and its height in mode 1. Any other mode leaves the sizes unchanged.
        if (this.scaleMode == 0) {
            if (height > width) {
                height = (int) (((float) width) * this.scaleFactor);
            } else {
                width = (int) (((float) height) * this.scaleFactor);
            }
        } else if (this.scaleMode == 1) {
            if (width > height) {
                width = (int) (((float) height) * this.scaleFactor);
            } else {
                height = (int) (((float) width) * this.scaleFactor);
            }
        }
        setMeasuredDimension(width, height);
        // Children are measured against the adjusted sizes, keeping the parent's original measure
        // modes.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)), MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
    }
}
