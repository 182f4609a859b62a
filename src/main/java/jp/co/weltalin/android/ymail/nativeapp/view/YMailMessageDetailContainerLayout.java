package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Container that draws a registered body view on top of its children, shifted by that view's own
 * scroll offset.
 */
public class YMailMessageDetailContainerLayout extends RelativeLayout {

    public interface BodyScrollView {
        int getScrollX();
        int getScrollY();
        void draw2(Canvas canvas);
    }

    /** A view whose scrollbars another view draws onto its own canvas. */
    public interface ScrollBarsListener {
        void drawScrollBars(Canvas canvas);
    }

    private BodyScrollView bodyScrollView;

    public void setBodyScrollView(BodyScrollView view) {
        bodyScrollView = view;
    }


    public YMailMessageDetailContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 子要素を描画
        super.dispatchDraw(canvas);

        // 本文ビューをスクロール位置に合わせて描画
        if (bodyScrollView != null) {
            // Negating the scroll means content scrolled down 100 px draws 100 px higher. The
            // translate is undone after the body view is drawn.
            int saveCount = canvas.save();
            canvas.translate(-bodyScrollView.getScrollX(), -bodyScrollView.getScrollY());
            bodyScrollView.draw2(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

}
