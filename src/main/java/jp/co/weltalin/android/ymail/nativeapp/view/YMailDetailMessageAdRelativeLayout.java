/*
 * A RelativeLayout that can force its measured height while measuring children normally.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class YMailDetailMessageAdRelativeLayout extends RelativeLayout {
    private int fixedHeight = 0;

    public YMailDetailMessageAdRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Zero keeps the height that super measured. Any other value replaces it and sets the
        // width to the spec size.
        if (this.fixedHeight != 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), this.fixedHeight);
        }
    }

    /**
     * Passing zero turns the forced height off.
     */
    public void setMeasuredHeight(int height) {
        this.fixedHeight = height;
    }
}
