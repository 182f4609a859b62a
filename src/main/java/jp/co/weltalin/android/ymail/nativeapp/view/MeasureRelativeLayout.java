/*
 * A RelativeLayout whose measured size is the parent's spec size, or a fixed size when one is set
 * to a positive value.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MeasureRelativeLayout extends RelativeLayout {
    private int fixedHeight = -1;
    private int fixedWidth = -1;

    public MeasureRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first. The layout's own measured size is then replaced, so it
        // ignores child content.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (this.fixedHeight > 0) {
            height = this.fixedHeight;
        }
        if (this.fixedWidth > 0) {
            width = this.fixedWidth;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * A value of zero or below restores the spec height from the parent.
     */
    public void setMeasuredHeight(int value) {
        this.fixedHeight = value;
    }
}
